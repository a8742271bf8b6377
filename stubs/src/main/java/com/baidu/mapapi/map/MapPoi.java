// Stand-in for the Baidu Map SDK: a point of interest tapped on the map.
package com.baidu.mapapi.map;

public final class MapPoi {
}
