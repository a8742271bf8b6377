// Stand-in for the Baidu Map SDK: the details of one POI (the stand-in has no POI data).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
