package com.fenrovio.baidu;

import com.baidu.mapapi.search.poi.PoiResult;

/**
 * POI检索监听器
 * 
 */
public interface PoiResultListener {
	
	/**
	 * POI搜索结果监听
	 * @param result 地点搜索结果
	 */
	public void onResult(PoiResult result);
}
