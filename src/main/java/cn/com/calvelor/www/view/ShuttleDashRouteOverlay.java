/*
 * Draws a driving route on a Baidu map: an inner DrivingRouteOverlay builds the route's overlay
 * options, which are copied into this overlay's own list with each polyline made dotted and then
 * shown through OverlayManager. setData must run before there is anything to show; zoomToSpan then
 * fits the camera to the markers and may scroll the map vertically by a fixed offset, at most once
 * per setData. Marker and polyline clicks are not consumed.
 */
package cn.com.calvelor.www.view;

import cn.com.calvelor.www.R;
import cn.normenex.www.baidumap.overlays.DrivingRouteOverlay;
import cn.normenex.www.baidumap.overlays.OverlayManager;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.ArrayList;
import java.util.List;

public class ShuttleDashRouteOverlay extends OverlayManager{

    private DrivingRouteOverlay routeOverlay;
    private BaiduMap baiduMap;
    private final int viewWidth;
    private final int viewHeight;
    private final int scrollOffsetY;
    private List<OverlayOptions> overlayOptionsList=new ArrayList<OverlayOptions>();
    /**
     * Counts scrolls since the last setData, so repeated zoomToSpan calls do not apply the offset
     * again.
     */
    private int scrollCount=0;
    /**
     * One icon shared by the start and terminal markers through the inner overlay's overrides.
     */
    private BitmapDescriptor markerIcon=BitmapDescriptorFactory.fromResource(R.drawable.ic_empty_marker);
    /**
     * True until the first fit with a known view size, which skips the vertical scroll.
     */
    private boolean firstFit=true;
    public ShuttleDashRouteOverlay(BaiduMap baiduMap,int viewWidth,int viewHeight,int scrollOffsetY) {
        super(baiduMap);
        // Used only to build options; this class shows them through its own list.
        routeOverlay = new DrivingRouteOverlay(baiduMap){
            @Override
            public BitmapDescriptor getStartMarker() {
                return markerIcon;
            }

            @Override
            public BitmapDescriptor getTerminalMarker() {
                return markerIcon;
            }
        };
        this.baiduMap=baiduMap;
        this.viewWidth=viewWidth;
        this.viewHeight=viewHeight;
        this.scrollOffsetY=scrollOffsetY;
    }

    @Override
    public List<OverlayOptions> getOverlayOptions() {
        return overlayOptionsList;
    }

    @Override
    public boolean onMarkerClick(Marker marker){
        return false;
    }

    @Override
    public boolean onPolylineClick(Polyline polyline){
        return false;
    }

    @Override
    public void zoomToSpan() {
        if (baiduMap == null) {
            return;
        }
        List<OverlayOptions> overlayOptions = getOverlayOptions();
        // With no data yet the list is empty and the camera is left alone.
        if (overlayOptions != null && !overlayOptions.isEmpty()) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (OverlayOptions option : overlayOptions) {
                // Only marker positions feed the bounds, so the fit covers the route's markers
                // rather than every point of its line.
                if (option instanceof MarkerOptions) {
                    builder.include(((MarkerOptions) option).getPosition());
                }
            }
            // With a known size the bounds are fitted to that width and height. The first such fit
            // skips the scroll; after that one scroll happens per setData. Example: setData,
            // zoomToSpan (no scroll, firstFit becomes false), zoomToSpan again (scrolls by
            // scrollOffsetY), zoomToSpan again (scrollCount is 1, no scroll).
            if (viewWidth > 0 && viewHeight > 0) {
                baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build(), viewWidth, viewHeight));
                if(scrollCount==0 && !firstFit){
                    baiduMap.setMapStatus(MapStatusUpdateFactory.scrollBy(0, scrollOffsetY));
                    scrollCount++;
                }
                firstFit=false;
            } else {
                baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
                if(scrollCount==0){
                    baiduMap.setMapStatus(MapStatusUpdateFactory.scrollBy(0, scrollOffsetY));
                    scrollCount++;
                }
            }
        }
    }

    public void setData(DrivingRouteLine line){
        routeOverlay.setData(line);
        // Clearing the list and resetting scrollCount lets the next zoomToSpan scroll again.
        overlayOptionsList.clear();
        scrollCount=0;
        for(OverlayOptions option:routeOverlay.getOverlayOptions()){
            if(option instanceof PolylineOptions){
                ((PolylineOptions) option).dottedLine(true);
            }
            overlayOptionsList.add(option);
        }
    }
}
