/*
 * Thin subclass of the map library's driving-route overlay that passes both constructors through
 * unchanged: one draws a drive path between start and end, and the other also takes a list of
 * through points.
 */
package cn.com.calvelor.www.regularbus;

import android.content.Context;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.overlay.DrivingRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;

import java.util.List;

public class RegularBusLocationDriveOverlay extends DrivingRouteOverlay {
    public RegularBusLocationDriveOverlay(Context context, AMap amap, DrivePath drivePath,
                                          LatLonPoint start, LatLonPoint end) {
        super(context, amap, drivePath, start, end);
    }

    public RegularBusLocationDriveOverlay(Context context, AMap amap, DrivePath drivePath,
                                          LatLonPoint start, LatLonPoint end,
                                          List<LatLonPoint> throughPoints) {
        super(context, amap, drivePath, start, end, throughPoints);
    }
}
