/*
 * Wraps one station marker whose icon is an inflated view with an image and a text line, turned
 * into a bitmap for the map. The constructor fills the view from the data, tags the extras with
 * the station type and builds the marker options. addToBaiduMap then places the marker and
 * replaces any earlier one. Showing or hiding the text rebuilds the options and re-adds the
 * marker, because the map holds only a snapshot of the view.
 */
package cn.normenex.www.baidumap.modules;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.normenex.www.R;
import cn.normenex.www.baidumap.MapTools;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

public class MarkerStationInfoWindow<T extends MarkerStationInfoWindow.InfoWindowData> {

    private Context         context;
    private View            markerView;
    private TextView        infoText;
    private ImageView       iconView;
    private MarkerOptions   markerOptions;
    private Marker          marker;
    /**
     * Passed to every options build; it holds marker_type and, after setMarkerId, also marker_id.
     */
    private Bundle          markerExtras = new Bundle();
    private String          markerId     = "";

    private InfoWindowData data;

    public MarkerStationInfoWindow(Context context, T data, int iconRes) {
        this.data = data;
        markerView = View.inflate(context, R.layout.marker_station_view, null);
        infoText = (TextView) markerView.findViewById(R.id.info_text);
        iconView = (ImageView) markerView.findViewById(R.id.info_icon);
        iconView.setImageResource(iconRes);

        infoText.setText(data.getInfoWindowText());

        markerExtras.putString("marker_type", IMarkerType.MK_TY_STATION);

        updateMarkerOptions();
    }

    /**
     * Rebuilds the options from the view as it looks now, anchored at the bottom centre with
     * zIndex 1; call it after any change to the view.
     */
    private void updateMarkerOptions() {
        markerOptions = MapTools.createMarkerOptions(data.getLatLng(), markerView, markerExtras, 1, 0.5f, 1.0f);
    }

    public View getMarkerView() {
        return markerView;
    }

    public LatLng getLatLng() {
        return data.getLatLng();
    }

    public String getInfoWindowText() {
        return data.getInfoWindowText();
    }

    /**
     * Returns 0 until the view has been laid out, as for any Android view.
     */
    public int getIconHeight() {
        return iconView.getHeight();
    }

    /**
     * Updates only the text. The map keeps the old picture until the options are rebuilt and the
     * marker is re-added.
     */
    public void setData(T data) {
        this.data = data;
        infoText.setText(data.getInfoWindowText());
    }

    public void setMarkerId(String id) {
        this.markerId = id;
        markerExtras.putString("marker_id", this.markerId);
    }

    /**
     * Skipped when the text is already visible, so an unchanged marker is not re-added;
     * hideInfoWindow does the same for GONE.
     */
    public void showInfoWindow(BaiduMap baiduMap) {
        if (infoText.getVisibility() != View.VISIBLE) {
            infoText.setVisibility(View.VISIBLE);
            updateMarkerOptions();
            addToBaiduMap(baiduMap);
        }
    }

    public void hideInfoWindow(BaiduMap baiduMap) {
        if (infoText.getVisibility() != View.GONE) {
            infoText.setVisibility(View.GONE);
            updateMarkerOptions();
            addToBaiduMap(baiduMap);
        }
    }

    /**
     * Removes the previous marker first, so repeated calls leave a single marker on the map. It
     * needs built options, which the constructor already provides.
     */
    public void addToBaiduMap(BaiduMap baiduMap) {
        if (null != marker) {
            marker.remove();
        }

        marker = (Marker) baiduMap.addOverlay(markerOptions);
    }

    /**
     * The removed marker stays referenced, so getMarker still returns it.
     */
    public void removeFromBaiduMap(BaiduMap baiduMap) {
        if (null != marker) {
            marker.remove();
        }
    }

    /**
     * Before setMarkerId the id is empty, so only an empty string matches, and null never matches.
     */
    public boolean isMe(String id) {
        return markerId.equals(id);
    }

    public Marker getMarker() {
        return marker;
    }

    public interface InfoWindowData {
        public String getInfoWindowText();

        public LatLng getLatLng();

    }

}
