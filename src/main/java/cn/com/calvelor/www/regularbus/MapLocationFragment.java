/*
 * Runs a single-point picker over an AMap MapView, with an edit box above it for the place
 * description. It starts from the location in the arguments; with none, it starts a location
 * request whose fix arrives in onLocationChanged. showPoint moves the single marker and the
 * camera. saveLocation writes the point and the trimmed text into the host's CustomPath, and does
 * so only once a point exists. Taps, accepted fixes and text edits all go through saveLocation.
 * The MapView receives each lifecycle call from the fragment's matching callback.
 */
package cn.com.calvelor.www.regularbus;

import android.app.Fragment;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.models.regularbus.CustomPath;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;

/**
 * Picks the departure (type 1) or the destination (type 2) of the host CustomPathActivity's path
 * on a map: the point is the given location, else the current position, and a tap on the map
 * moves it; the description above the map can be edited. Each change goes straight into the
 * host's CustomPath, which the path form shows again when the user comes back.
 */
public class MapLocationFragment extends Fragment implements AMap.OnMapClickListener, AMapLocationListener {

    private static final String ARG_TYPE = "type";
    private static final String ARG_LOCATION = "location";
    private static final int TYPE_DEPARTURE = 1;
    /**
     * This zoom is used for every camera move in showPoint.
     */
    private static final float ZOOM = 15;

    /**
     * Type 1 means departure; any other value is handled as the destination, both in the hint and
     * in saveLocation.
     */
    private int type;
    private cn.com.calvelor.www.models.regularbus.Location location;

    private MapView mapView;
    private EditText descriptionEdit;
    private Marker marker;
    /**
     * Stays null until the first showPoint. It also makes a late location fix ignore a point
     * already given or tapped.
     */
    private LatLng point;
    /**
     * Non-null only while a location request is running; stopLocating sets it back to null.
     */
    private LocationManagerProxy locationManager;

    public static Fragment newInstance(int type, cn.com.calvelor.www.models.regularbus.Location location) {
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        args.putSerializable(ARG_LOCATION, location);
        MapLocationFragment fragment = new MapLocationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a type argument the fragment picks the departure.
        type = getArguments().getInt(ARG_TYPE, TYPE_DEPARTURE);
        location = (cn.com.calvelor.www.models.regularbus.Location) getArguments().getSerializable(ARG_LOCATION);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        descriptionEdit = new EditText(getActivity());
        descriptionEdit.setHint(type == TYPE_DEPARTURE ? R.string.title_departure : R.string.title_destination);
        root.addView(descriptionEdit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mapView = new MapView(getActivity());
        root.addView(mapView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        // The MapView must receive the fragment's lifecycle calls: onCreate here, then onResume,
        // onPause, onSaveInstanceState and onDestroy below.
        mapView.onCreate(savedInstanceState);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mapView.getMap().setOnMapClickListener(this);
        if (location != null) {
            // The text and point are set before the watcher is added, so showing a given location
            // does not write it back into the path.
            descriptionEdit.setText(location.getDescription());
            showPoint(new LatLng(location.getLatitude(), location.getLongitude()));
        } else {
            // Without a place yet, the current position is the first guess.
            locationManager = LocationManagerProxy.getInstance(getActivity());
            // The fix is delivered to onLocationChanged(AMapLocation), which stops the request
            // after the first answer.
            locationManager.requestLocationData("lbs", -1, 0, this);
        }
        descriptionEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit is saved, but saveLocation drops it while there is no point yet.
                saveLocation();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The null check covers a save that happens before onCreateView has built the map.
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Locating stops before the map is destroyed, so a late fix cannot reach a dead MapView.
        stopLocating();
        mapView.onDestroy();
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // A tap ends any running request, so a fix that comes after it cannot move the tapped
        // point.
        stopLocating();
        showPoint(latLng);
        saveLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // One answer ends locating. A failed fix, or any fix once a point already exists, is
        // dropped.
        stopLocating();
        if (aMapLocation == null || aMapLocation.getAMapException().getErrorCode() != 0 || point != null) {
            return;
        }
        // The fix's address fills the description only when the user has typed nothing.
        if (TextUtils.isEmpty(descriptionEdit.getText()) && aMapLocation.getAddress() != null) {
            descriptionEdit.setText(aMapLocation.getAddress());
        }
        showPoint(new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()));
        saveLocation();
    }

    /**
     * The platform listener callbacks are left empty; only the AMap fix is used.
     */
    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    private void showPoint(LatLng latLng) {
        point = latLng;
        // The old marker is removed, so the map never shows more than one.
        if (marker != null) {
            marker.remove();
        }
        AMap map = mapView.getMap();
        marker = map.addMarker(new MarkerOptions().position(latLng));
        map.moveCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(latLng, ZOOM)));
    }

    /**
     * Puts the point and its description into the host's path, once there is a point.
     */
    private void saveLocation() {
        // Nothing is written without a point, or when the fragment sits in any activity other than
        // CustomPathActivity.
        if (point == null || !(getActivity() instanceof CustomPathActivity)) {
            return;
        }
        cn.com.calvelor.www.models.regularbus.Location picked = new cn.com.calvelor.www.models.regularbus.Location(
                descriptionEdit.getText().toString().trim(), point.latitude, point.longitude);
        CustomPath customPath = ((CustomPathActivity) getActivity()).getCustomPath();
        if (type == TYPE_DEPARTURE) {
            customPath.setDeparture(picked);
        } else {
            customPath.setDestination(picked);
        }
        // The save action is enabled once both places are set.
        getActivity().invalidateOptionsMenu();
    }

    /**
     * Safe to call again: after the first call the manager is null and the body is skipped.
     */
    private void stopLocating() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
            locationManager.destroy();
            locationManager = null;
        }
    }
}
