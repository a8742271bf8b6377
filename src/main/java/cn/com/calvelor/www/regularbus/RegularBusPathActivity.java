/*
 * Shows a bus path's stations as markers on a map view. The departure and destination station
 * lists arrive as JSON strings in the two intent extras. Each station becomes a marker with its
 * name as title and its description as snippet, and its point is added to a shared bounds builder.
 * After both lists are added, the camera is fitted to those bounds. The activity forwards its
 * lifecycle calls to the map view, and the home button navigates up to an optional parent class
 * given in the intent.
 */
package cn.com.calvelor.www.regularbus;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import cn.com.calvelor.www.BaseActionBarActivity;
import cn.com.calvelor.www.R;
import cn.com.calvelor.www.models.regularbus.Station;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.MarkerOptions;

import java.util.List;

public class RegularBusPathActivity extends BaseActionBarActivity {
    /**
     * Intent extra keys; each value is a JSON array string read with Station.fromJsonArray.
     */
    public static final String DEPARTURE_LIST = "DepartureList";
    public static final String DESTINATION_LIST = "DestinationList";

    private MapView mapView;
    private AMap aMap;
    /**
     * Collects every marker point so the camera can frame all stations; it must be created before
     * addStationMarkers runs.
     */
    private LatLngBounds.Builder boundsBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_regular_bus_path);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Close icon darkened with the half-transparent gray and used as the up indicator.
        Drawable icon = getResources().getDrawable(R.drawable.ic_close_grey600_24dp);
        icon.setColorFilter(getResources().getColor(R.color.gray_expired_transparent_half), PorterDuff.Mode.DARKEN);
        getSupportActionBar().setHomeAsUpIndicator(icon);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        mapView = (MapView) findViewById(R.id.map);
        // The map view must receive onCreate with the saved state before getMap is used.
        mapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mapView.getMap();
        }

        boundsBuilder = new LatLngBounds.Builder();
        addStationMarkers(Station.fromJsonArray(getIntent().getStringExtra(DEPARTURE_LIST)));
        addStationMarkers(Station.fromJsonArray(getIntent().getStringExtra(DESTINATION_LIST)));

        // The 100 is the padding kept around the fitted station bounds.
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 100));
    }

    private void addStationMarkers(List<Station> stations) {
        for (Station station : stations) {
            MarkerOptions markerOptions = new MarkerOptions();
            LatLng point = new LatLng(station.getLatitude(), station.getLongitude());
            boundsBuilder.include(point);
            markerOptions.position(point);
            markerOptions.snippet(station.getDescription());
            markerOptions.title(station.getName());

            aMap.addMarker(markerOptions);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch(item.getItemId()) {
            case android.R.id.home:
                // A Class passed as the ParentActivityClass extra overrides the up target; without
                // it, up goes to the parent declared for this activity.
                Class parentClass = (Class) getIntent().getSerializableExtra("ParentActivityClass");
                if (parentClass != null) {
                    NavUtils.navigateUpTo(this, new Intent(this, parentClass));
                } else {
                    NavUtils.navigateUpFromSameTask(this);
                }
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }
}
