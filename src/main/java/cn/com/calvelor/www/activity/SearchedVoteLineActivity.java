/*
 * Shows the signup lines found for a searched place. It takes the name and optional Location
 * extras put by SearchVoteActivity, titles itself with the location's name when one is present and
 * otherwise with the name, and hosts a LineEnrollSearchedFragment built from both.
 */
package cn.com.calvelor.www.activity;

import android.os.Bundle;
import android.view.MenuItem;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.core.NormenexActivity;
import cn.com.calvelor.www.fragment.LineEnrollSearchedFragment;
import cn.com.calvelor.www.model.Location;

/**
 * 搜索到的报名线路
 */
public class SearchedVoteLineActivity extends NormenexActivity {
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
        String name = getIntent().getStringExtra(NAME_INTENT);
        // Null when the search screen found no place with coordinates.
        Location location = (Location) getIntent().getSerializableExtra(LOCATION_INTENT);
        // Without a location, the title falls back to the submitted text.
        setTitle(location != null ? location.getName() : name);
        // Skipped after recreation, when the fragment manager has already restored the fragment.
        if (savedInstanceState == null) {
            LineEnrollSearchedFragment fragment = LineEnrollSearchedFragment.newInstance(name, location);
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
