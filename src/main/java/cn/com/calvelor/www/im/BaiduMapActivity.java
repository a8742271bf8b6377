/*
 * Shows a map screen in one of two modes, chosen by the "latitude" extra of the starting intent.
 * With no latitude (or 0), it asks the location client for a fix every 30 seconds, redraws a
 * single marker at each new fix and offers a send menu item that returns the last fix as the
 * activity result. With a latitude, it only shows a marker at the given point. The client runs
 * between onResume and onPause. A broadcast receiver turns the SDK's permission and network error
 * broadcasts into toasts.
 */
package cn.com.calvelor.www.im;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.core.NormenexActivity;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.BDNotifyListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.litesuits.common.utils.ToastUtil;

public class BaiduMapActivity extends NormenexActivity {
    private final static String TAG = "map";

    /**
     * Static and shared by every instance; onDestroy clears it only when the activity being
     * destroyed is still the current instance.
     */
    static MapView mapView = null;
    /**
     * Most recent fix accepted by the listener. It is null until the first fix and is reset in
     * onPause, so sendLocation does nothing until a new fix arrives after resuming.
     */
    static BDLocation lastLocation = null;

    private BaiduMap baiduMap;
    public static BaiduMapActivity instance = null;
    LocationClient locationClient;
    /**
     * Set only in the locate branch of onCreate and read by onCreateOptionsMenu, so the send item
     * exists only when picking the current location.
     */
    private boolean showSendMenu;

    ProgressDialog progressDialog;

    private BaiduSDKReceiver sdkReceiver;
    private MyLocationConfiguration.LocationMode locationMode;

    public MyLocationListenner myListener = new MyLocationListenner();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // BaiduSDKReceiver uses this as the context for its toasts.
        instance = this;

        setContentView(R.layout.im_activity_baidumap);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("位置信息");
        actionBar.setDisplayHomeAsUpEnabled(true);

        mapView = (MapView)findViewById(R.id.hx_bmapView);
        Intent intent = getIntent();
        // The default of 0 makes a missing extra choose locate mode; a passed latitude of exactly
        // 0 takes the same branch.
        double latitude = intent.getDoubleExtra("latitude", 0);
        locationMode = MyLocationConfiguration.LocationMode.NORMAL;
        baiduMap = mapView.getMap();
        // Starting zoom; both marker paths later animate to zoom 17.
        MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(15);
        baiduMap.setMapStatus(u);

        enableLongClick();

        if (latitude == 0) {
            MyLocationConfiguration config = new MyLocationConfiguration(locationMode, true, null);
            baiduMap.setMyLocationConfigeration(config);
            // This only prepares the client; the first start happens in onResume, which runs after
            // onCreate.
            startLocation();
            showSendMenu = true;
        } else {
            // Longitude falls back to 0 if absent, and address may be null.
            double longitude = intent.getDoubleExtra("longitude", 0);
            String address = intent.getStringExtra("address");
            LatLng point = new LatLng(latitude, longitude);
            MapStatus mapStatus = new MapStatus.Builder().target(point).build();
            baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
            addMarker(latitude, longitude, address);
        }

        // These action strings must match the literals compared in BaiduSDKReceiver.onReceive.
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("permission check error");
        iFilter.addAction("network error");
        sdkReceiver = new BaiduSDKReceiver();
        // Paired with unregisterReceiver in onDestroy.
        // Only the app's own broadcasts may reach it (Android 13 and later; earlier ones have no such flag).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(sdkReceiver, iFilter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(sdkReceiver, iFilter);
        }
    }

    /**
     * Adds a draggable marker at the point and animates the camera there at zoom 17. Unlike the
     * listener, it does not clear earlier overlays.
     */
    private void addMarker(double latitude, double longitude, String address) {
        LatLng markerPoint = new LatLng(latitude, longitude);
        MarkerOptions option = new MarkerOptions()
                .position(markerPoint).icon(BitmapDescriptorFactory.fromResource(R.drawable.hx_icon_marka))
                .zIndex(4).draggable(true);
        baiduMap.addOverlay(option);
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(markerPoint, 17);
        baiduMap.animateMapStatus(u);
    }

    /**
     * Shows a spinner that outside touches cannot dismiss, so only a cancel (such as the back key)
     * closes it, and that also finishes the activity. It then registers the listener and sets the
     * options: GPS on, bd09ll coordinates, full address.
     */
    private void startLocation() {
        String message = getResources().getString(R.string.Making_sure_your_location);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(message);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Log.d(TAG, "cancel retrieve location");
                finish();
            }
        });
        progressDialog.show();

        locationClient = new LocationClient(this);
        locationClient.registerLocationListener(myListener);

        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        // 30000 ms, so while started the client delivers a fix about every 30 seconds.
        option.setScanSpan(30000);
        option.setAddrType("all");
        locationClient.setLocOption(option);
    }

    @Override
    protected void onPause() {
        // Stops updates while hidden. Clearing lastLocation afterwards means the first fix after
        // resuming is never skipped as a duplicate.
        mapView.onPause();
        if (locationClient != null) {
            locationClient.stop();
        }
        super.onPause();
        lastLocation = null;
    }

    @Override
    protected void onResume() {
        mapView.onResume();
        // Null in marker mode, where no client is created.
        if (locationClient != null) {
            locationClient.start();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (locationClient != null) {
            locationClient.stop();
        }
        mapView.onDestroy();
        unregisterReceiver(sdkReceiver);
        // A newer activity may already have replaced the shared statics; clearing them only when
        // they still belong to this one keeps its map view in place.
        if (instance == this) {
            instance = null;
            mapView = null;
        }
        super.onDestroy();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (showSendMenu) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.hx_menu_send, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        int id = item.getItemId();

        // The action bar's up arrow behaves like back and just finishes.
        if (id == android.R.id.home) {
            back();
        } else if (id == R.id.send) {
            sendLocation();
        } else {
            ret = super.onOptionsItemSelected(item);
        }

        return ret;
    }

    private void enableLongClick() {
        mapView.setLongClickable(true);
    }

    public void back() {
        finish();
    }

    /**
     * Reuses the starting intent as the result, overwriting its latitude, longitude and address
     * with the last fix. It returns RESULT_OK and finishes with a slide animation. With no fix
     * yet, the tap is silently ignored.
     */
    public void sendLocation() {
        if (lastLocation == null) {
            return;
        }
        Intent intent = this.getIntent();
        intent.putExtra("latitude", lastLocation.getLatitude());
        intent.putExtra("longitude", lastLocation.getLongitude());
        intent.putExtra("address", lastLocation.getAddrStr());
        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(R.anim.hx_slide_in_from_left, R.anim.hx_slide_out_to_right);
    }

    public class NotifyLister extends BDNotifyListener {
        @Override
        public void onNotify(BDLocation mlocation, float distance) {
        }
    }

    /**
     * Dismisses the spinner on any non-null fix. It skips the redraw when the coordinates exactly
     * equal lastLocation's; otherwise it stores the fix and replaces all overlays with one marker.
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                Log.d(TAG, "On location change received:" + location);
                Log.d(TAG, "addr:" + location.getAddrStr());
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (lastLocation != null) {
                    // Exact double comparison: two successive fixes at identical coordinates skip
                    // the redraw, while any difference at all redraws.
                    if (lastLocation.getLatitude() == location.getLatitude()
                            && lastLocation.getLongitude() == location.getLongitude()) {
                        Log.d(TAG, "same location, skip refresh");
                        return;
                    }
                }
                lastLocation = location;
                // Removes every overlay, so the previous marker disappears and only one remains.
                baiduMap.clear();
                // The fix is already in bd09ll coordinates, so the marker and camera use it directly.
                LatLng latLng = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
                MarkerOptions option = new MarkerOptions()
                        .position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.hx_icon_marka))
                        .zIndex(4).draggable(true);
                baiduMap.addOverlay(option);
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(latLng, 17);
                baiduMap.animateMapStatus(u);
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    /**
     * Shows a long toast for either SDK error action; other actions are ignored.
     */
    public class BaiduSDKReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Looked up on every broadcast but used only in the network error branch.
            String networkErrorText = getResources().getString(R.string.Network_error);
            if (action.equals("permission check error")) {
                String pleaseCheckText = getResources().getString(R.string.please_check);
                ToastUtil.getInstance().showToastLong(instance, pleaseCheckText);
            } else if (action.equals("network error")) {
                ToastUtil.getInstance().showToastLong(instance, networkErrorText);
            }
        }
    }
}
