// Stand-in for the Baidu Map SDK: one downloaded offline city map.
package com.baidu.mapapi.map.offline;

public class MKOLUpdateElement {

	public String cityName;
}
