/*
 * String tags for marker extras; MarkerStationInfoWindow stores the station tag under marker_type.
 */
package cn.normenex.www.baidumap.modules;

public class IMarkerType {

    public static final String MK_TY_BUS = "bus"; // 公交车Marker
    public static final String MK_TY_STATION = "station"; // 公交车站Marker
}
