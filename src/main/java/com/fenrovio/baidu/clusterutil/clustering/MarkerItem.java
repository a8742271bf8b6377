package com.fenrovio.baidu.clusterutil.clustering;

/**
 * A clustered marker (see BaiduApi.cluster); the same members as ClusterItem.
 */
public interface MarkerItem extends ClusterItem {
}
