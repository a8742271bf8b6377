/*
 * The screen is built in code: a search box and button, a status line, and a result list backed by
 * one shared list. A search runs on the button or on any editor action, and its results arrive
 * through poiListener, which refills the list. A location fix, asked for in onCreate, only sets
 * the city that later searches use. Tapping a result that has coordinates wraps it as a Location,
 * returns it and finishes. onDestroy releases both the search and the location request.
 */
package cn.com.calvelor.www.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.calvelor.www.adapter.SearchPoiAdapter;
import cn.com.calvelor.www.core.NormenexActivity;
import cn.com.calvelor.www.model.Location;
import cn.com.calvelor.www.model.LocationBean;
import cn.com.calvelor.www.utils.BaiduMapUtilByRacer;

import com.baidu.mapapi.search.poi.PoiResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds a place by name for a custom line. Takes "type" (0 start, 1 end), the current "location"
 * (may be absent) and "from"; the search runs in the city the device is in, Beijing until that is
 * known. Picking a result returns RESULT_OK with "location" (name and point of the place) and the
 * same "type".
 */
public class MapPoiFindActivity extends NormenexActivity {

    /**
     * Comes from the "type" extra, 0 when there are no extras. Only 0 gives the start title; any
     * other value gives the end title. It is passed back unchanged in the result.
     */
    private int type;
    /**
     * Set only by a successful fix that reports a non-empty city, so a search made before the fix
     * arrives uses the fallback city.
     */
    private String currentCity;

    private EditText queryEdit;
    private TextView emptyText;
    private SearchPoiAdapter adapter;
    /**
     * The adapter is built over this same list object, so showResults must change it in place and
     * then notify. Item clicks also index into it by position.
     */
    private final List<LocationBean> results = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // Without extras the screen acts as a start-point picker with an empty search box.
        type = extras != null ? extras.getInt("type") : 0;
        Location location = extras != null ? (Location) extras.getSerializable("location") : null;

        setTitle(type == 0 ? "选择出发地点" : "选择到达地点");
        setContentView(buildContent());
        // A known place name prefills the box, with the cursor at its end.
        if (location != null && location.getName() != null) {
            queryEdit.setText(location.getName());
            queryEdit.setSelection(location.getName().length());
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Started after the views exist; a city found later only affects searches made after it
        // arrives.
        locate();
    }

    private View buildContent() {
        // 12dp converted to pixels for this screen, e.g. 24px at density 2.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout searchBar = new LinearLayout(this);
        searchBar.setOrientation(LinearLayout.HORIZONTAL);
        searchBar.setPadding(padding, padding, padding, 0);
        queryEdit = new EditText(this);
        queryEdit.setHint("输入地点名称");
        queryEdit.setSingleLine(true);
        queryEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Any editor action runs the search, not only the search key. Returning true marks the
        // action as handled.
        queryEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                search();
                return true;
            }
        });
        // Width 0 with weight 1 gives the box all the row's width left after the button.
        searchBar.addView(queryEdit, new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button searchButton = new Button(this);
        searchButton.setText("搜索");
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        searchBar.addView(searchButton);
        root.addView(searchBar);

        // Holds the searching and not-found messages; it is visible but blank until the first
        // search.
        emptyText = new TextView(this);
        emptyText.setPadding(padding, padding, padding, padding);
        root.addView(emptyText);

        ListView listView = new ListView(this);
        adapter = new SearchPoiAdapter(this, results);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                choose(results.get(position));
            }
        });
        // Height 0 with weight 1 gives the list all the height below the search bar and status
        // line.
        root.addView(listView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    private void search() {
        String query = queryEdit.getText().toString().trim();
        // Blank or whitespace-only input does nothing, so the earlier results stay on screen.
        if (TextUtils.isEmpty(query)) {
            return;
        }
        emptyText.setText("正在搜索…");
        emptyText.setVisibility(View.VISIBLE);
        try {
            // Asks for result page 0; the answer comes back through poiListener. A thrown
            // exception is treated like a failed search.
            BaiduMapUtilByRacer.getPoiByPoiSearch(currentCity == null ? "北京市" : currentCity, query, 0, poiListener);
        } catch (Exception e) {
            e.printStackTrace();
            showResults(null);
        }
    }

    /**
     * Both outcomes end in showResults; a failure is shown the same as an empty result.
     */
    private BaiduMapUtilByRacer.PoiSearchListener poiListener = new BaiduMapUtilByRacer.PoiSearchListener() {
        @Override
        public void onGetSucceed(List<LocationBean> locationList, PoiResult poiResult) {
            showResults(locationList);
        }

        @Override
        public void onGetFailed() {
            showResults(null);
        }
    };

    /**
     * Null counts as no results: the list is cleared and the not-found message is shown.
     */
    private void showResults(List<LocationBean> locationList) {
        results.clear();
        if (locationList != null) {
            results.addAll(locationList);
        }
        adapter.notifyDataSetChanged();
        if (results.isEmpty()) {
            emptyText.setText("没有找到相关地点");
            emptyText.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.GONE);
        }
    }

    /**
     * A result without a point cannot be a line end and is not taken.
     */
    private void choose(LocationBean bean) {
        if (bean.getLatitude() == null || bean.getLongitude() == null) {
            return;
        }
        Location location = new Location();
        location.setName(bean.getLocName());
        location.setLat(bean.getLatitude());
        location.setLng(bean.getLongitude());

        Intent data = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("location", location);
        bundle.putInt("type", type);
        data.putExtras(bundle);
        // The caller receives the chosen place together with the type it sent, so it knows which
        // end was picked.
        setResult(RESULT_OK, data);
        finish();
    }

    private void locate() {
        BaiduMapUtilByRacer.locateByBaiduMap(this, 2000, new BaiduMapUtilByRacer.LocateListener() {
            @Override
            public void onLocating() {
            }

            @Override
            public void onLocateSucceed(LocationBean locationBean) {
                // Only a fix with a non-empty city changes currentCity. The locating and failure
                // callbacks do nothing, so the fallback city stays in use.
                if (locationBean != null && !TextUtils.isEmpty(locationBean.getCity())) {
                    currentCity = locationBean.getCity();
                }
            }

            @Override
            public void onLocateFiled() {
            }
        });
    }

    @Override
    public void onDestroy() {
        // Releases the place search and the location request this screen started, before the
        // activity goes away.
        BaiduMapUtilByRacer.destroyPoiSearch();
        BaiduMapUtilByRacer.stopAndDestroyLocate();
        super.onDestroy();
    }
}
