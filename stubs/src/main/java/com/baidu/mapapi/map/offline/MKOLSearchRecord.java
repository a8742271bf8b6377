// Stand-in for the Baidu Map SDK: one city found by an offline-map city search.
package com.baidu.mapapi.map.offline;

public class MKOLSearchRecord {

	public int cityID;
}
