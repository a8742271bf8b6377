// Stand-in for the Baidu Map SDK: the answer to a biking route search (the stand-in runs none).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class BikingRouteResult extends SearchResult {
}
