/*
 * Shows a Baidu map info window for a bus station and handles its two buttons. show reads a
 * StationBean and StationType from a Bundle, fills in the name, arrival text and photo button,
 * then anchors the window above the station's point and centres the map there; updateArrivedAt
 * later refreshes only the arrival text. The navigate button pairs the station's position with the
 * last fix received from LocationService, and the photo button opens the station's photos. The
 * constructor registers the location listener and binds the views, so destroy must be called to
 * undo both.
 */
package cn.com.calvelor.www.ui.common.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.data.model.StationBean;
import cn.com.calvelor.www.ui.common.activitys.PhotoDisplayActivity;
import cn.com.calvelor.www.util.ToastUtil;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.model.LatLng;
import com.fenrovio.baidu.BaiduApi;
import com.fenrovio.baidu.LocationService;
import com.fenrovio.baidu.NavigationHelper;
import com.fenrovio.uiview.OnViewClickListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StationInfoWindow extends OnViewClickListener implements BDLocationListener {

    private Context context;

    @BindView(R.id.bus_line_st_name)
    TextView lineStname;

    @BindView(R.id.bus_line_arrivedat_text)
    TextView arrivedatText;

    @BindView(R.id.open_real_photo_button)
    TextView realPhotoBtn;

    @BindView(R.id.open_nv_button)
    TextView nvBtn;

    /**
     * Root of the inflated layout. Every InfoWindow reuses it, so show rewrites its content in
     * place.
     */
    private View view;

    private Unbinder unbinder;

    private StationBean station;

    private StationType stationType;

    /**
     * Marker icon heights in pixels, read once from the bitmaps and used to lift the window clear
     * of the marker.
     */
    private int startMarkerHeight;
    private int middleMarkerHalfHeight;

    /**
     * Extra gap in pixels between the top of the marker and the window.
     */
    private static final int markerOffset = 10;

    /**
     * Set by show only when the window was actually placed, and cleared by hide.
     */
    private boolean infoWindowShown;

    public StationInfoWindow(Context context) {
        this.context = context;
        this.view = View.inflate(context, R.layout.window_map_infowindow, null);
        this.unbinder = ButterKnife.bind(this,view);
        // The root and both buttons go through onViewClick. A click on the root matches neither
        // button id, so it does nothing.
        this.view.setOnClickListener(this);
        this.realPhotoBtn.setOnClickListener(this);
        this.nvBtn.setOnClickListener(this);
        // These bitmaps are decoded only to measure their height.
        Bitmap s = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_bus_start_marker);
        Bitmap m = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_bus_middle_marker);
        this.startMarkerHeight = s.getHeight();
        this.middleMarkerHalfHeight = m.getHeight()/2;

        // From here until destroy, each location fix is stored in the location field.
        LocationService.getInstance().registerListener(this);
    }

    /**
     * Pairs with the constructor: it stops location updates and clears the bound views, which are
     * null afterwards.
     */
    public void destroy(){

        LocationService.getInstance().unregisterListener(this);
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    /**
     * With a null map nothing happens and infoWindowShown keeps its value.
     */
    public void hide(BaiduMap baiduMap){
        if (baiduMap != null) {
            baiduMap.hideInfoWindow();
            this.infoWindowShown = false;
        }
    }

    public void show(BaiduMap baiduMap, Bundle bundle) {

        if (baiduMap == null || bundle == null) {
            return;
        }

        // Reads the keys "station" and "type". A missing station leaves the window as it was, and
        // a missing type behaves like NORMAL.
        station = (StationBean) bundle.getSerializable("station");
        stationType = (StationType) bundle.getSerializable("type");
        if (station != null) {

            this.lineStname.setText(station.getShortName());

            arrivedatText.setVisibility(View.VISIBLE);
            // Destination stations use the second arrival format; every other type uses the first.
            if (stationType == StationType.DEST) {
                arrivedatText.setText(context.getResources().
                        getString(R.string.hollobus_line_map_format_2, station.getArrivedAt()));
            } else {
                arrivedatText.setText(context.getResources().
                        getString(R.string.hollobus_line_map_format_1, station.getArrivedAt()));
            }

            // With no photos, the button is hidden and greyed to text4.
            if (station.getPhotos() != null && station.getPhotos().size() != 0) {
                realPhotoBtn.setTextColor(ContextCompat.getColor(context, R.color.text2));
                realPhotoBtn.setVisibility(View.VISIBLE);
            } else {
                realPhotoBtn.setTextColor(ContextCompat.getColor(context, R.color.text4));
                realPhotoBtn.setVisibility(View.GONE);
            }

            if (station.getLocation() != null) {
                LatLng stop = station.getLocation().getLatLng();

                // The negative offset places the window above the point. By default it clears half
                // a middle marker: a 40 px icon gives -(20 + 10) = -30. Start and end stations use
                // the full start-marker height instead, so a 48 px icon gives -58.
                int py = -(this.middleMarkerHalfHeight + markerOffset);

                if(stationType == StationType.DEPART || stationType == StationType.DEST) {
                    py = -(this.startMarkerHeight + markerOffset);
                }
                InfoWindow infoWindow = new InfoWindow(view, stop, py);
                baiduMap.showInfoWindow(infoWindow);
                // Centres the map on the station after the window is shown.
                BaiduApi.moveTo(baiduMap, stop);

                this.infoWindowShown = true;
            }

        }
    }

    /**
     * Needs an earlier show that set a station, because it writes into that station and reuses its
     * stationType. Only the arrival time is copied from stationBean.
     */
    public void updateArrivedAt(BaiduMap baiduMap, StationBean stationBean) {
        this.station.setArrivedAt(stationBean.getArrivedAt());

        if (stationType == StationType.DEST) {
            arrivedatText.setText(context.getResources().
                    getString(R.string.hollobus_line_map_format_2, station.getArrivedAt()));
        } else {
            arrivedatText.setText(context.getResources().
                    getString(R.string.hollobus_line_map_format_1, station.getArrivedAt()));
        }
    }

    @Override
    public void onViewClick(View v) {

        // Clicks are ignored until show has stored a station.
        if (this.station != null) {
            if (v.getId() == R.id.open_nv_button) {
                navigateToStation(this.station);
            } else if (v.getId() == R.id.open_real_photo_button) {
                showPhotos(this.station);
            }
        }

    }

    /**
     * Returns silently when the station has no position or a longitude not above zero. Returns
     * with a toast when no device location has arrived yet.
     */
    private void navigateToStation(StationBean bean) {
        if (bean == null || bean.getLocation() == null || bean.getLocation() == null ||
                bean.getLocation().getLng() <= 0 || bean.getLocation().getLng() <= 0) {
            return;
        }

        if (location == null) {
            ToastUtil.show(R.string.hollobus_toast_text_2);
            return;
        }

        // The start point, its address and the city come from the last location fix; the end point
        // and its label come from the station.
        LatLng from = new LatLng(location.getLatitude(), location.getLongitude());
        String fromAddr = location.getAddrStr();
        LatLng to = new LatLng(bean.getLocation().getLat(), bean.getLocation().getLng());
        String toAddr = bean.getShortName();

        NavigationHelper.openNavigation(context, from, fromAddr, to, toAddr, location.getCity());
    }

    /**
     * 打开站台图
     */
    private void showPhotos(StationBean bean){
        if (bean == null) {
            return;
        }

        List<String> paths = bean.getPhotos();
        if (paths == null || paths.size() == 0) {
            return;
        }

        // Each relative photo path gets a fixed host prefix before it is displayed.
        List<String> photos = new ArrayList<>();
        for (String path : paths) {
            photos.add("http://station-photos.example" + path);
        }

        PhotoDisplayActivity.start(context, photos);
    }

    /**
     * The last fix passed to onReceiveLocation; null until the first one arrives.
     */
    private BDLocation location;

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        location = bdLocation;
    }

    /**
     * Stored in the show bundle under "type". DEPART and DEST use the taller start-marker offset,
     * and DEST also uses the second arrival text.
     */
    public enum StationType implements Serializable {
        DEPART,
        DEST,
        NORMAL,
        LOCAL
    }

}
