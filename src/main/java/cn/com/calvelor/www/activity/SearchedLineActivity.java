/*
 * Shows the lines found for a searched place: it reads a name and an optional Location from the
 * launching intent, titles itself with the location's name or else the plain name, and hosts a
 * LineSearchedFragment built from both.
 */
package cn.com.calvelor.www.activity;

import android.os.Bundle;
import android.view.MenuItem;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.core.NormenexActivity;
import cn.com.calvelor.www.fragment.LineSearchedFragment;
import cn.com.calvelor.www.model.Location;

/**
 * 搜索到的线路
 */
public class SearchedLineActivity extends NormenexActivity {
    /**
     * 地域Bundle名字
     */
    public static final String NAME_INTENT = "name_intent";
    /**
     * 地域Bundle位置
     */
    public static final String LOCATION_INTENT = "location_intent";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_content);
        // These keys match the extras that SearchStationActivity puts when a search is submitted.
        String name = getIntent().getStringExtra(NAME_INTENT);
        Location location = (Location) getIntent().getSerializableExtra(LOCATION_INTENT);
        // The location's name, which the station search sets to the typed text, wins over the name
        // extra.
        setTitle(location != null ? location.getName() : name);
        // The fragment is created only on a fresh start, since on recreation the restored one
        // stays in place.
        if (savedInstanceState == null) {
            LineSearchedFragment fragment = LineSearchedFragment.newInstance(name, location);
            getSupportFragmentManager().beginTransaction().replace(R.id.activity_simple_content, fragment).commit();
        }
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
