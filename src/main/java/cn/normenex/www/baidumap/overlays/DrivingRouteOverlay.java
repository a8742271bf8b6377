/*
 * Turns one DrivingRouteLine into map overlay options. These are markers for step entrances, the
 * final exit, the start and the end, plus a single polyline through all way points with colours
 * per traffic segment. setData must be called before getOverlayOptions or getPolylineOptions. Line
 * colour and width should be set before getPolylineOptions reads them. Click handlers look for the
 * clicked overlay in the inherited overlayList and then either focus the polyline or pass a step
 * index to onRouteNodeClick.
 */
package cn.normenex.www.baidumap.overlays;

import android.graphics.Color;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于显示一条驾车路线的overlay
 */
public class DrivingRouteOverlay extends OverlayManager {
    
    /**
     * Null until setData is called; getOverlayOptions returns null while it is.
     */
    private DrivingRouteLine route = null;
    private int lineWidth = 5;
    /**
     * 0 means unset. In that case the polyline and the first two custom colours use a
     * semi-transparent blue with alpha 178 of 255.
     */
    private int lineColor;
    
    public DrivingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    /**
     * 设置驾车路线数据。
     *
     * @param route 路线规划
     */
    public void setData(DrivingRouteLine route) {
        this.route = route;
    }

    /**
     * 覆写此方法以改变默认起点图标
     * @return 起点图标
     */
    public BitmapDescriptor getStartMarker() {
        return null;
    }
    
    /**
     * 覆写此方法以改变默认终点图标
     * @return 终点图标
     */
    public BitmapDescriptor getTerminalMarker() {
        return null;
    }

    /**
     * 覆写此方法可以改变默认点击处理。
     * 
     * @param i 被击中的step在{@link DrivingRouteLine#getAllStep()} 中的索引
     * @return true 如果希望该事件被处理，不再向下传递；false 如果希望事件可以继续传递
     */
    public boolean onRouteNodeClick(int i) {
        // The default only returns false, which lets the event continue; i must be a valid index
        // into the step list.
        if (route.getAllStep() != null && route.getAllStep().get(i) != null) {
        }
        return false;
    }   
    
    @Override
    public final boolean onMarkerClick(Marker marker) {
        // Reads the step index from the clicked marker's extras, and Bundle.getInt gives 0 when
        // the index key is absent. The click is reported as handled whether or not the marker
        // belongs to this route.
        for (Overlay mMarker : this.overlayList) {
            if (mMarker instanceof Marker && mMarker.equals(marker)) {
                if (marker.getExtraInfo() != null) {
                    onRouteNodeClick(marker.getExtraInfo().getInt("index"));
                }
            }
        }
        return true;
    }

    @Override
    public boolean onPolylineClick(Polyline polyline) {
        // A click on this route's polyline sets focus, and a click on any other polyline clears
        // it.
        boolean isLine = false;
        for (Overlay mPolyline : this.overlayList) {
            if (mPolyline instanceof Polyline && mPolyline.equals(polyline)) {
            	isLine = true; break;
            }
        }
        setFocus(isLine);
        return true;
    }

    /**
     * isFocus 是否被点击选中
     */
    boolean focused = false;
    /**
     * 设置线是否被选中
     * @param focus 被点击选中
     */
    public void setFocus(boolean focus) {
    	focused = focus;
    	// Only the first polyline in overlayList is changed, because the loop stops after it.
    	for (Overlay mPolyline : this.overlayList) {
            if (mPolyline instanceof Polyline) {
                Polyline poly = (Polyline)mPolyline;
                poly.setFocus(focused);
                break;
            }
        }
    }
    
    @Override
    public final List<OverlayOptions> getOverlayOptions() {

        // With no route, callers get null instead of an empty list.
        if (route == null) {
            return null;
        }

        List<OverlayOptions> markerList = new ArrayList<OverlayOptions>();

        if (route.getAllStep() != null && route.getAllStep().size() > 0) {

            for (DrivingRouteLine.DrivingStep step : route.getAllStep()) {
                if (step.getEntrance() != null) {
                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.position(step.getEntrance().getLocation());
                    markerOptions.anchor(0.5f, 0.5f);
                    markerOptions.zIndex(10);
                    // The rotation is 360 minus the step direction, so a direction of 90 gives
                    // 270.
                    markerOptions.rotate((360 - step.getDirection()));
                    markerOptions.icon(BitmapDescriptorFactory.fromAssetWithDpi("Icon_line_node.png"));
                    markerList.add(markerOptions);
                }
                // The last step also gets a node at its exit, because no later step has an
                // entrance there.
                if (route.getAllStep().indexOf(step) == (route.getAllStep().size()-1)) {
                    if (step.getExit() != null) {
                        MarkerOptions markerOptions = new MarkerOptions();
                        markerOptions.position(step.getExit().getLocation());
                        markerOptions.anchor(0.5f, 0.5f);
                        markerOptions.zIndex(10);
                        markerOptions.icon(BitmapDescriptorFactory.fromAssetWithDpi("Icon_line_node.png"));
                        markerList.add(markerOptions);
                    }
                }
            }
        }

        if (route.getStarting() != null) {
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(route.getStarting().getLocation());
            markerOptions.zIndex(10);
            markerOptions.anchor(0.5f, 0.5f);
            // Subclasses can supply icons through getStartMarker and getTerminalMarker; a null
            // icon falls back to the bundled asset.
            markerOptions.icon((getStartMarker() != null) ? getStartMarker() : BitmapDescriptorFactory.fromAssetWithDpi("Icon_start.png"));       
            markerList.add(markerOptions);
        }

        if (route.getTerminal() != null) {
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(route.getTerminal().getLocation());
            markerOptions.zIndex(10);
            markerOptions.anchor(0.5f, 0.5f);
            markerOptions.icon((getTerminalMarker() != null) ? getTerminalMarker() : BitmapDescriptorFactory.fromAssetWithDpi("Icon_end.png")); 
            markerList.add(markerOptions);
        }

        return markerList;
    }
    
    /** 
     * 自定义路况的分段色值
     * @return 分段索引色值列表
     */
    public List<Integer> getCustomColorValues() {
        // The list position is a traffic value from the route: 0 and 1 get the line colour, and 2
        // and 3 get red. getPolylineOptions looks up each traffic value here, so values must stay
        // within 0 to 3.
        List<Integer> colorValues = new ArrayList<Integer>();
        int baseColor = lineColor != 0 ? lineColor : Color.argb(178, 0, 78, 255);
        colorValues.add(baseColor);
        colorValues.add(baseColor);
        colorValues.add(Color.RED);
        colorValues.add(Color.RED);
        return colorValues;
    }
    
    /**
     * 自定义路线线段纹理的分段色值
     * @return 分段色值列表
     */
    public List<BitmapDescriptor> getCustomTextureList() {
        List<BitmapDescriptor> textureList = new ArrayList<BitmapDescriptor>();
        textureList.add(BitmapDescriptorFactory.fromAsset("Icon_road_blue_arrow.png"));
        textureList.add(BitmapDescriptorFactory.fromAsset("Icon_road_green_arrow.png"));
        textureList.add(BitmapDescriptorFactory.fromAsset("Icon_road_red_arrow.png"));
        return textureList;
    }    

    /**
     * Needs a route from setData. For each step it appends the way points and drops the shared
     * last point of every step except the final one, so steps [p1,p2,p3] and [p3,p4] give
     * p1,p2,p3,p4. It returns null when the route has no steps.
     */
    public PolylineOptions getPolylineOptions() {

        PolylineOptions polylineOptions = null; 

        if (route.getAllStep() != null && route.getAllStep().size() > 0) {

            List<DrivingRouteLine.DrivingStep> stepList = route.getAllStep();

            List<LatLng> points = new ArrayList<LatLng>();
            List<Integer> index = new ArrayList<Integer>();
            List<Integer> indexColor = new ArrayList<Integer>();

            List<Integer> customColors = getCustomColorValues();
            
            int N = stepList.size();
            for (int i = 0; i < N; i++) {                

                // the last way point of each step repeats the first one of the next step
                if (i == N - 1) {
                    points.addAll(stepList.get(i).getWayPoints());

                } else {
                    // Each step before the last must have at least one way point, or subList(0,
                    // -1) throws.
                    points.addAll(stepList.get(i).getWayPoints().subList(0,
                                stepList.get(i).getWayPoints().size() - 1));
                }

                if (stepList.get(i).getTrafficList() != null
                        && stepList.get(i).getTrafficList().length > 0) {                    
                    
                    // Traffic values from all steps form one list in step order, and indexColor
                    // holds the matching colour at each position.
                    for (int j = 0; j < stepList.get(i).getTrafficList().length; j++) {
                        index.add(stepList.get(i).getTrafficList()[j]);
                        indexColor.add(customColors.get(stepList.get(i).getTrafficList()[j]));
                    }
                }               
            }

            polylineOptions = new PolylineOptions();
            polylineOptions.points(points);
            polylineOptions.visible(true);
            polylineOptions.textureIndex(index);
            polylineOptions.width(lineWidth);
            polylineOptions.dottedLine(false);
            polylineOptions.focus(true);
            // The colour list is set only when at least one step has traffic values.
            polylineOptions.color(lineColor != 0 ? lineColor : Color.argb(178, 0, 78, 255));            
            polylineOptions.zIndex(10);
            if (indexColor.size() > 0) {
                polylineOptions.colorsValues(indexColor);
            }
        }

        return polylineOptions;
    }

    public void setLineColor(int color) {
        lineColor = color;
    }

    public int getLineColor() {
        return lineColor;
    }

    public void setLineWidth(int width) {
        lineWidth = width;
    }
}
