/*
 * Static helpers for the Baidu map SDK. They build marker and dotted polyline options for callers
 * to add, start an asynchronous driving route search, and draw a driving route polyline through
 * DrivingRouteOverlay. They also fit the camera to a set of points and turn a BDLocation into a
 * short address. The methods share no state, and only createDrivingRouteLine and zoomToSpan act on
 * the map directly. Every marker overload sets an extras Bundle, which is empty unless one is
 * passed in.
 */
package cn.normenex.www.baidumap;

import android.os.Bundle;
import android.view.View;

import cn.normenex.www.baidumap.overlays.DrivingRouteOverlay;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;

import java.util.ArrayList;
import java.util.List;

public class MapTools {

    /**
     * Uses a resource icon anchored at its bottom centre (0.5, 1.0), so the icon's tip rests on
     * latLng; the extras Bundle is new and empty.
     */
    public static MarkerOptions createMarkerOptions(LatLng latLng, int icon, int zIndex) {
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(icon);
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        markerOptions.icon(bitmap);
        markerOptions.zIndex(10);
        markerOptions.anchor(0.5f, 1.0f);
        markerOptions.title("哈哈");
        markerOptions.extraInfo(new Bundle());
        markerOptions.visible(true);
        return markerOptions;
    }

    /**
     * Same as above, but it applies the given zIndex and extras Bundle, which can later be read
     * back from the marker.
     */
    public static MarkerOptions createMarkerOptions(LatLng latLng, int icon, int zIndex, Bundle extraInfo) {
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(icon);
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        markerOptions.icon(bitmap);
        markerOptions.zIndex(zIndex);
        markerOptions.anchor(0.5f, 1.0f);
        markerOptions.title("哈哈");
        markerOptions.extraInfo(extraInfo);
        markerOptions.visible(true);
        return markerOptions;
    }

    /**
     * The caller picks the anchor, for example 0.5, 0.5 centres the icon on the point. A null
     * latLng leaves the position unset instead of failing here.
     */
    public static MarkerOptions createMarkerOptions(LatLng latLng, int icon, int zIndex, float anchorX, float anchorY) {
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(icon);
        MarkerOptions markerOptions = new MarkerOptions();
        if (null != latLng) {
            markerOptions.position(latLng);
        }
        markerOptions.icon(bitmap);
        markerOptions.zIndex(zIndex);
        markerOptions.anchor(anchorX, anchorY);
        markerOptions.title("哈哈");
        markerOptions.extraInfo(new Bundle());
        markerOptions.visible(true);
        return markerOptions;
    }

    public static MarkerOptions createMarkerOptions(LatLng latLng, int icon, int zIndex, float anchorX, float anchorY, Bundle extraInfo) {
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(icon);
        MarkerOptions markerOptions = new MarkerOptions();
        if (null != latLng) {
            markerOptions.position(latLng);
        }
        markerOptions.icon(bitmap);
        markerOptions.zIndex(zIndex);
        markerOptions.anchor(anchorX, anchorY);
        markerOptions.title("哈哈");
        markerOptions.extraInfo(extraInfo);
        markerOptions.visible(true);
        return markerOptions;
    }

    /**
     * Takes a ready BitmapDescriptor, so the caller can reuse one descriptor across many markers
     * instead of building one from a resource on each call.
     */
    public static MarkerOptions createMarkerOptions(LatLng latLng, BitmapDescriptor bitmap, int zIndex, float anchorX, float anchorY, Bundle extraInfo) {
        MarkerOptions markerOptions = new MarkerOptions();
        if (null != latLng) {
            markerOptions.position(latLng);
        }
        markerOptions.icon(bitmap);
        markerOptions.zIndex(zIndex);
        markerOptions.anchor(anchorX, anchorY);
        markerOptions.title("哈哈");
        markerOptions.extraInfo(extraInfo);
        markerOptions.visible(true);
        return markerOptions;
    }

    /**
     * The icon is a bitmap made from the view as it looks now, so later changes to the view show
     * only after new options are built and a new marker is added.
     */
    public static MarkerOptions createMarkerOptions(LatLng latLng,  View view, int zIndex, float anchorX, float anchorY) {
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(view);
        MarkerOptions markerOptions = new MarkerOptions();
        if (null != latLng) {
            markerOptions.position(latLng);
        }
        markerOptions.icon(bitmap);
        markerOptions.zIndex(zIndex);
        markerOptions.anchor(anchorX, anchorY);
        markerOptions.title("哈哈");
        markerOptions.extraInfo(new Bundle());
        markerOptions.visible(true);
        return markerOptions;
    }

    /**
     * Same view-based marker, but with the caller's Bundle as extras; MarkerStationInfoWindow uses
     * it to tag markers with their type and id.
     */
    public static MarkerOptions createMarkerOptions(LatLng latLng, View view, Bundle bundle, int zIndex, float anchorX, float anchorY) {
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(view);
        MarkerOptions markerOptions = new MarkerOptions();
        if (null != latLng) {
            markerOptions.position(latLng);
        }
        markerOptions.icon(bitmap);
        markerOptions.zIndex(zIndex);
        markerOptions.anchor(anchorX, anchorY);
        markerOptions.title("哈哈");
        markerOptions.extraInfo(bundle);
        markerOptions.visible(true);
        return markerOptions;
    }

    /**
     * Returns null when the map or the route is null. Otherwise it adds only the route's polyline,
     * not the step, start or end markers that DrivingRouteOverlay can also build, and returns the
     * added overlay.
     */
    public static Overlay createDrivingRouteLine(BaiduMap baidumap, DrivingRouteLine drivingRouteLine, int lineColor, int lineWidth) {

        Overlay overlay = null;

        if (null != baidumap && null != drivingRouteLine) {
            DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(baidumap);
            drivingRouteOverlay.setData(drivingRouteLine);
            drivingRouteOverlay.setLineWidth(lineWidth);
            drivingRouteOverlay.setLineColor(lineColor);

            PolylineOptions options = drivingRouteOverlay.getPolylineOptions();
            overlay = baidumap.addOverlay(options);
        }

        return overlay;
    }

    /**
     * Starts an asynchronous driving search from start to end through the pass-by points in list
     * order, favouring travel time and requesting traffic data. Results reach the listener, which
     * is registered before the search starts. A null or empty pass-by list means no via points,
     * and the search object is returned to the caller.
     */
    public static RoutePlanSearch loadDriveringRoute(LatLng startLatLng,
                                                      LatLng endLatLng,
                                                      List<LatLng> passByPoints,
                                                      final OnGetRoutePlanResultListener listener) {
        PlanNode startNode = PlanNode.withLocation(startLatLng);
        PlanNode endNode = PlanNode.withLocation(endLatLng);
        List<PlanNode> passBy = null;
        if (null != passByPoints && passByPoints.size() != 0) {
            passBy = new ArrayList<>();
            for (LatLng pass : passByPoints) {
                passBy.add(PlanNode.withLocation(pass));
            }
        }

        DrivingRoutePlanOption option = new DrivingRoutePlanOption();
        option.policy(DrivingRoutePlanOption.DrivingPolicy.ECAR_TIME_FIRST);
        option.from(startNode);
        option.to(endNode);
        if (null != passBy) {
            option.passBy(passBy);
        }

        RoutePlanSearch routePlanSearch = RoutePlanSearch.newInstance();
        routePlanSearch.setOnGetRoutePlanResultListener(listener);
        routePlanSearch.drivingSearch(option
                .trafficPolicy(DrivingRoutePlanOption.DrivingTrafficPolicy.ROUTE_PATH_AND_TRAFFIC));

        return routePlanSearch;
    }

    /**
     * Only builds dotted polyline options, and the caller must add them to the map. The list
     * supplies the vertices in order.
     */
    public static OverlayOptions drawDotLine(List<LatLng> latLngList, int color, int width) {

        PolylineOptions options = new PolylineOptions();

        options.color(color);
        options.width(width);
        options.dottedLine(true);
        options.points(latLngList);

        return options;
    }

    /**
     * Joins district, street and street number with no separators and treats null parts as empty.
     * For example, district A, street null and number 5 give A5, and a null location gives an
     * empty string.
     */
    public static String buildShortAddr(BDLocation location) {
        return location == null ? "" : orEmpty(location.getDistrict()) + orEmpty(location.getStreet()) + orEmpty(location.getStreetNumber());
    }

    private static String orEmpty(String part) {
        return part == null ? "" : part;
    }

    /**
     * Moves the camera to the smallest bounds that hold every point. It does nothing for a null
     * map or a null or empty list, and a single point gives zero-size bounds around that point.
     */
    public static void zoomToSpan(BaiduMap baiduMap, List<LatLng> latLngList) {
        if (null == baiduMap || null == latLngList || latLngList.size() == 0) {
            return;
        }

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng latLng : latLngList) {
            builder.include(latLng);
        }

        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
    }

}
