/*
 * Shows one station: its name as the toolbar title, its photo and description in a single-slide
 * slider, and a map fragment centred on it. The station arrives as a serializable intent extra.
 * onCreate adds the map fragment with an initial camera at zoom 18 on the station. onStart fetches
 * that fragment's map and registers this activity as its load listener, and onMapLoaded then drops
 * a marker at the station. The home button navigates up to an optional parent class given in the
 * intent, as the path screen does.
 */
package cn.com.calvelor.www.regularbus;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import cn.com.calvelor.www.BaseActionBarActivity;
import cn.com.calvelor.www.R;
import cn.com.calvelor.www.models.regularbus.Station;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapOptions;
import com.amap.api.maps2d.MapFragment;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;

public class RegularBusStationActivity extends BaseActionBarActivity implements AMap.OnMapLoadedListener {
    /**
     * Intent extra key for the serializable Station; onCreate reads it with no null check, so
     * callers must supply it.
     */
    public static final String STATION = "RegularStation";
    private Station station;

    private AMap aMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regular_bus_station);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        station = (Station) getIntent().getSerializableExtra(STATION);
        getSupportActionBar().setTitle(station.getName());

        SliderLayout slider = (SliderLayout) findViewById(R.id.slider);
        slider.setPresetIndicator(SliderLayout.PresetIndicators.Right_Bottom);
        slider.stopAutoCycle();
        TextSliderView textSliderView = new TextSliderView(this);
        // The photo URL is the host from the system property, or the default when the property is
        // unset, with the station's photo path appended directly.
        textSliderView
                .image(System.getProperty("normenex.photo.host", "http://photos.regularbus.example") + station.getPhoto()) // picture host setting, as UpyunUtils
                .description(station.getDescription())
                .setScaleType(BaseSliderView.ScaleType.Fit);

        slider.addSlider(textSliderView);

        // The camera is set through the fragment options, so the map opens on the station at zoom
        // 18.
        AMapOptions options = new AMapOptions()
                .camera(CameraPosition.fromLatLngZoom(
                        new LatLng(station.getLatitude(), station.getLongitude()), 18f));
        MapFragment mapFragment = MapFragment.newInstance(options);
        // Replace swaps in a new fragment every time onCreate runs, including recreation of the
        // activity.
        getFragmentManager().beginTransaction().replace(R.id.map_container, mapFragment).commit();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The map is available once the fragment's view has been created, which is done by now.
        MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map_container);
        aMap = mapFragment.getMap();
        // The marker waits for onMapLoaded, which relies on aMap being set here first.
        aMap.setOnMapLoadedListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated menu show.
        getMenuInflater().inflate(R.menu.menu_regular_bus_station, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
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

    @Override
    public void onMapLoaded() {
        // Adds a plain marker at the station, with no title or snippet.
        MarkerOptions options = new MarkerOptions();
        options.position(new LatLng(station.getLatitude(), station.getLongitude()));
        aMap.addMarker(options);
    }
}
