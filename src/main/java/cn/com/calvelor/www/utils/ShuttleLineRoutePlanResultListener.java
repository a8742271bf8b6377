/*
 * Handles driving-route search results for one shuttle line at a time and draws them on a Baidu
 * map as a dashed ShuttleDashRouteOverlay, a solid line from MapTools and one marker per station.
 * setShuttleLine must be called before the result arrives, because onGetDrivingRouteResult reads
 * the stations from that line and caches the overlay, marker options and route line under
 * shuttleLine.hashCode(). isHasLine and drawLineOnMap use that cache to show a line again without
 * a new search. Each draw removes the previous dashed overlay and solid line first, so one pair is
 * on the map at a time. Walking, transit and biking results are ignored.
 */
package cn.com.calvelor.www.utils;

import android.os.Bundle;
import android.text.TextUtils;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.model.ShuttleLine;
import cn.com.calvelor.www.model.ShuttleStation;
import cn.com.calvelor.www.view.ShuttleDashRouteOverlay;
import cn.normenex.www.baidumap.MapTools;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * 接驳路线搜索回调
 *
 */
public class ShuttleLineRoutePlanResultListener implements OnGetRoutePlanResultListener {
    /**
     * Bundle keys under which each station marker's extra info carries its title and the marker
     * height.
     */
    public static final String MARKER_TITLE = "MARKER_TITLE";
    public static final String MARKER_HEIGHT = "MARKER_HEIGHT";

    /**
     * Station markers now on the map; each new driving result removes them from the map and clears
     * the set.
     */
    private HashSet<Marker> markers = new HashSet<Marker>();
    /**
     * The three caches are keyed by ShuttleLine.hashCode(), so two lines with equal hashes share
     * one entry.
     */
    private Map<Integer, OverlayOptions> overlayOptionsMap = new HashMap<Integer, OverlayOptions>();
    private Map<Integer, ShuttleDashRouteOverlay> overlayMap = new HashMap<Integer, ShuttleDashRouteOverlay>();
    private Map<Integer, DrivingRouteLine> routeLineMap = new HashMap<Integer, DrivingRouteLine>();
    /**
     * The dashed overlay and solid line now shown, kept so that the next draw can remove them.
     */
    private ShuttleDashRouteOverlay pathOverlay;
    private Overlay routeLine;
    private BaiduMap baiduMap;
    private BitmapDescriptor markerIcon;
    private int markerHeight;

    private ShuttleLine shuttleLine;

    private int dashWidth;
    private int dashGap;
    private int dashOffset;

    /**
     * The marker icon is decoded once, and the dash settings are passed to every overlay this
     * listener creates.
     */
    public ShuttleLineRoutePlanResultListener(BaiduMap baiduMap, int markerHeight, int dashWidth, int dashGap, int dashOffset) {
        this.baiduMap = baiduMap;
        this.markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_shuttle_point_blue);
        this.markerHeight = markerHeight;
        this.dashWidth = dashWidth;
        this.dashGap = dashGap;
        this.dashOffset = dashOffset;
    }

    /**
     * Only stores the line; nothing is drawn until a driving result arrives or drawLineOnMap is
     * called.
     */
    public void setShuttleLine(ShuttleLine shuttleLine) {
        ShuttleDashRouteOverlay shuttleDashRouteOverlay = overlayMap.get(shuttleLine.hashCode());
        this.shuttleLine = shuttleLine;
    }

    /**
     * True only when both the overlay and the marker options are cached for the line; a null line
     * gives false.
     */
    public boolean isHasLine(ShuttleLine shuttleLine) {
        boolean hasLine = false;
        if (shuttleLine != null) {
            int key = shuttleLine.hashCode();
            if (overlayMap.containsKey(key) && overlayOptionsMap.containsKey(key)) {
                hasLine = true;
            }
        }
        return hasLine;
    }

    /**
     * Expects isHasLine(shuttleLine) to be true, since the cached overlay is used without a null
     * check; a null line does nothing. The steps are: remove the current overlay and line, rebuild
     * the solid line from the cached DrivingRouteLine, re-add the cached marker options, then show
     * the dashed overlay and zoom to it.
     */
    public void drawLineOnMap(ShuttleLine shuttleLine) {
        if (shuttleLine != null) {
            int key = shuttleLine.hashCode();
            OverlayOptions options = overlayOptionsMap.get(key);
            ShuttleDashRouteOverlay shuttleDashRouteOverlay = overlayMap.get(key);
            if (pathOverlay != null) {
                pathOverlay.removeFromMap();
            }
            if (routeLine != null) {
                routeLine.remove();
            }
            pathOverlay = shuttleDashRouteOverlay;
            routeLine = MapTools.createDrivingRouteLine(baiduMap, routeLineMap.get(key), 0xff3db5e6, 10);
            markers.add((Marker) baiduMap.addOverlay(options));
            shuttleDashRouteOverlay.addToMap();
            shuttleDashRouteOverlay.zoomToSpan();
        }
    }

    public ShuttleDashRouteOverlay getPathOverlay() {
        return pathOverlay;
    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult result) {

    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult result) {

    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {
        // A result with no route lines leaves the map and the caches untouched; otherwise only the
        // first route is used.
        if (result.getRouteLines() == null || result.getRouteLines().isEmpty()) {
            return;
        }
        //创建路线图层
        if (pathOverlay != null) {
            pathOverlay.removeFromMap();
        }
        if (routeLine != null) {
            routeLine.remove();
        }
        // A new overlay is created for every result, using the dash settings given to the
        // constructor.
        pathOverlay = new ShuttleDashRouteOverlay(baiduMap, dashWidth, dashGap, dashOffset);
        pathOverlay.removeFromMap();
        pathOverlay.setData(result.getRouteLines().get(0));
        routeLine = MapTools.createDrivingRouteLine(baiduMap, result.getRouteLines().get(0), 0xff3db5e6, 10);

        //清除其他图层
        for (Marker marker : markers) {
            // The previous line's station markers are removed before the new stations are drawn.
            marker.remove();
        }
        markers.clear();

        if (shuttleLine != null && shuttleLine.getStations() != null) {
            //添加接驳点
            for (ShuttleStation shuttleStation : shuttleLine.getStations()) {
                // A station without a station object gets no marker.
                if (shuttleStation.getStation() == null) {
                    continue;
                }

                Bundle extraInfo = new Bundle();
                // When the location has no name, the marker title falls back to the text form of
                // its LatLng.
                if (TextUtils.isEmpty(shuttleStation.getLocation().getName())) {
                    extraInfo.putString(MARKER_TITLE, shuttleStation.getLocation().getLatLng().toString());
                } else {
                    extraInfo.putString(MARKER_TITLE, shuttleStation.getLocation().getName());
                }
                extraInfo.putInt(MARKER_HEIGHT, markerHeight);
                // Anchor 0.5, 0.5 centers the icon on the station point; zIndex 20 draws the
                // marker above overlays with a lower index.
                OverlayOptions overlayOptions = new MarkerOptions().icon(markerIcon).position(shuttleStation.getLocation().getLatLng()).anchor(0.5f, 0.5f).extraInfo(extraInfo).zIndex(20);
                markers.add((Marker) baiduMap.addOverlay(overlayOptions));
                overlayOptionsMap.put(shuttleLine.hashCode(), overlayOptions);
            }
        }

        // The view zooms to fit the new route before it is cached; shuttleLine must be non-null
        // here, because its hash is taken as the key.
        pathOverlay.zoomToSpan();
        overlayMap.put(shuttleLine.hashCode(), pathOverlay);
        routeLineMap.put(shuttleLine.hashCode(), result.getRouteLines().get(0));
    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult result) {

    }

}
