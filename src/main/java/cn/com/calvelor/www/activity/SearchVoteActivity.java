/*
 * Runs the signup-line search screen: a search box over the HotVoteFragment list that waits
 * SEARCH_DELAY milliseconds after the last text change, then shows a SearchedPoiFragment and
 * starts a Baidu POI search. State is shared through fields: queryText holds the typed text,
 * searchTimer the pending delay, poiFragment the shown results and selectedLocation the first hit
 * with coordinates. Results go out as PoiResultEvents on the event bus. Submitting posts a
 * SearchedSiteEvent that onEvent turns into a launch of SearchedVoteLineActivity, at most once per
 * resume.
 */
package cn.com.calvelor.www.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.core.NormenexActivity;
import cn.com.calvelor.www.event.PoiResultEvent;
import cn.com.calvelor.www.event.SearchedSiteEvent;
import cn.com.calvelor.www.fragment.HotVoteFragment;
import cn.com.calvelor.www.fragment.SearchedPoiFragment;
import cn.com.calvelor.www.model.Location;
import cn.com.calvelor.www.model.LocationBean;
import cn.com.calvelor.www.utils.BaiduMapUtilByRacer;

import com.baidu.mapapi.search.poi.PoiResult;
import com.google.common.eventbus.Subscribe;

import java.util.List;

public class SearchVoteActivity extends NormenexActivity {

    // 查询延时的时间
    private static final long SEARCH_DELAY = 2000;
    /**
     * Current search text; the delayed search reads it when the timer fires, not when the timer
     * starts.
     */
    private String queryText;
    /**
     * Guards against launching the vote line screen twice before this activity resumes again.
     */
    private Intent lineIntent = null;
    /**
     * Set by onStop and cleared by onStart; while it is true, a timer that fires changes no
     * fragments.
     */
    private boolean stopped = false;
    /**
     * Stays null until locate() gets a fix; searches before then fall back to a fixed city name.
     */
    private LocationBean currentLocation;
    //选择的站点
    private Location selectedLocation;
    //搜索提示
    private DelayedSearchTimer searchTimer;
    /**
     * Null while the hot list is visible, and set once the delayed search has put results on
     * screen.
     */
    private SearchedPoiFragment poiFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_hot_area);

        // 注册事件总线
        getEventBus().register(this);
        //显示常用报名线路
        if (savedInstanceState == null) {
            // Skipped on recreation, since the fragment manager brings back the fragment it
            // already holds.
            HotVoteFragment fragment = new HotVoteFragment();
            getSupportFragmentManager().beginTransaction().
                    add(R.id.content_hot_area, fragment, HotVoteFragment.class.getName()).commit();
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        // Locating begins at creation so that a city can be known before the first delayed search
        // runs.
        locate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing this allows the next submit to open a new line screen.
        lineIntent = null;
    }

    @Override
    protected void onPause() {
        // Work here runs only when the activity is finishing, not on an ordinary pause.
        if (isFinishing()) {

            BaiduMapUtilByRacer.stopAndDestroyLocate();
            //隐藏键盘
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            View currentFocus = getCurrentFocus();
            if (currentFocus != null && imm != null) {
                // Hides the soft keyboard of whichever view has focus; with no focused view it is
                // left alone.
                imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
            }
        }
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Restarts a delayed search that onStop cancelled, as long as text exists and no result
        // fragment is shown yet.
        if (!TextUtils.isEmpty(queryText) &&
                searchTimer == null && poiFragment == null) {
            searchTimer = new DelayedSearchTimer();
            searchTimer.start();
        }
        // Cleared after the timer starts; the timer fires 2 seconds later, by which time the flag
        // is already false.
        stopped = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
        cancelSearchTimer();
    }

    @Override
    protected void onDestroy() {

        currentLocation = null;
        // The POI search and the locator are released when the activity is destroyed.
        BaiduMapUtilByRacer.destroyPoiSearch();
        BaiduMapUtilByRacer.stopAndDestroyLocate();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //获取菜单
        getMenuInflater().inflate(R.menu.menu_search_hot_station, menu);
        MenuItem searchItem = menu.findItem(R.id.search_hot_station);
        SearchView searchView = (SearchView) searchItem.getActionView();
        if (searchView != null) {
            //默认展开
            searchView.setIconified(false);
            searchView.setQueryHint(getString(R.string.search_enroll_hint));
            final View closeBtn = searchView.findViewById(R.id.search_close_btn);
            if (closeBtn != null) {
                // Kept hidden until the field has text.
                closeBtn.setVisibility(View.INVISIBLE);
            }
            //修改查询文本颜色
            TextView textView = (TextView) searchView.findViewById(R.id.search_src_text);
            textView.setBackgroundResource(R.drawable.bg_white_shape);
            textView.setHintTextColor(getResources().getColor(R.color.text4));
            textView.setTextColor(getResources().getColor(R.color.text1));
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                @Override
                public boolean onQueryTextSubmit(String query) {
                    //通知搜索站点线路
                    getEventBus().post(new SearchedSiteEvent(query, selectedLocation));
                    // Stops a pending delayed search so that it cannot still open results after
                    // submitting. Returning false keeps SearchView's default submit handling.
                    cancelSearchTimer();
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {

                    // Unchanged text leaves the running timer alone.
                    if (!newText.equals(queryText)) {
                        queryText = newText;
                        cancelSearchTimer();
                        // A fresh 2-second wait starts on every change, so a search runs only
                        // after typing pauses for the full delay.
                        searchTimer = new DelayedSearchTimer();
                        searchTimer.start();
                        // The previous match no longer fits the new text.
                        selectedLocation = null;
                        if (TextUtils.isEmpty(newText)) {
                            if (closeBtn != null) {
                                closeBtn.setVisibility(View.INVISIBLE);
                            }
                        } else if (closeBtn != null) {
                            closeBtn.setVisibility(View.VISIBLE);
                        }
                    }
                    return true;
                }
            });
            searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    // Returning true overrides SearchView's default close handling; only the
                    // result fragment is removed.
                    removePoiFragment();
                    return true;
                }
            });
            MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {

                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    return false;
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    // Collapsing the action item removes the results as well.
                    removePoiFragment();
                    return false;
                }
            });
        }
        return true;
    }
    private void cancelSearchTimer() {
        // Nulling the field after cancelling lets onStart and onFinish tell that no timer is
        // pending.
        if (searchTimer != null) {
            searchTimer.cancel();
            searchTimer = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        } else
            return super.onOptionsItemSelected(item);
    }

    /**
     * 查询POI
     */
    private void searchPoi(String queryKey, int pageIndex) {

        try {
            // Searches in the fixed default city until a location fix arrives.
            BaiduMapUtilByRacer.getPoiByPoiSearch(currentLocation == null ? "北京市" : currentLocation.getCity(), queryKey, pageIndex, poiListener);

        } catch (Exception e) {
            // An exception from the search call ends up as a broken event, the same as a failed
            // search.
            getEventBus().post(new PoiResultEvent(PoiResultEvent.PoiActionType.broken, 0, null));
            e.printStackTrace();
        }
    }

    /**
     * Reports POI results on the event bus and keeps the first hit with coordinates as the
     * selection.
     */
    private BaiduMapUtilByRacer.PoiSearchListener poiListener = new BaiduMapUtilByRacer.PoiSearchListener() {

        @Override
        public void onGetSucceed(List<LocationBean> map, PoiResult poiResult) {
            if (map != null && !map.isEmpty()) {
                LocationBean poiInfo = map.get(0);

                // The selection is kept whenever the first hit has both coordinates, and its name
                // is queryText as it stands when the result arrives.
                if (poiInfo.getLatitude() != null && poiInfo.getLongitude() != null) {

                    selectedLocation = new Location();
                    selectedLocation.setLat(poiInfo.getLatitude());
                    selectedLocation.setLng(poiInfo.getLongitude());
                    selectedLocation.setName(queryText);
                }
                // The full list is passed on even when the first hit has no coordinates.
                getEventBus().post(new PoiResultEvent(PoiResultEvent.PoiActionType.complete, 0, map));
            } else {
                selectedLocation = null;
                getEventBus().post(new PoiResultEvent(PoiResultEvent.PoiActionType.complete, 0, null));
            }
        }

        @Override
        public void onGetFailed() {
            getEventBus().post(new PoiResultEvent(PoiResultEvent.PoiActionType.broken, 0, null));
        }
    };

    //调用百度地图定位
    public void locate() {

        // Each successful fix replaces currentLocation; a failed fix leaves the previous one in
        // place.
        BaiduMapUtilByRacer.locateByBaiduMap(this, 2000, new BaiduMapUtilByRacer.LocateListener() {
            @Override
            public void onLocating() {

            }

            @Override
            public void onLocateSucceed(LocationBean mLocation) {
                currentLocation = mLocation;

            }

            @Override
            public void onLocateFiled() {

            }
        });
    }

    private void removePoiFragment() {
        if (poiFragment != null) {
            // One pop undoes the single back-stack entry that the first result fragment added, and
            // the vote list returns.
            getSupportFragmentManager().popBackStack();
            poiFragment = null;
        }
    }


    /**
     * [内部类]
     */
    class DelayedSearchTimer extends CountDownTimer {

        public DelayedSearchTimer() {
            // Fires once after SEARCH_DELAY (2000 ms); its ticks every 200 ms are ignored.
            super(SEARCH_DELAY, SEARCH_DELAY / 10);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // Cleared before any work so that the activity sees no pending timer.
            searchTimer = null;
            // Nothing runs while the activity is finishing or stopped, so no fragment transaction
            // is committed then.
            if (!isFinishing() && !stopped) {
                // Text of only spaces is not searched; a broken event is posted instead.
                if (queryText != null && queryText.trim().length() > 0) {
                    // Only the first result fragment gets a back-stack entry; later searches reuse
                    // it with the new key and no new entry.
                    if (poiFragment == null) {
                        poiFragment = SearchedPoiFragment.newInstance(true);
                        poiFragment.setQueryKey(queryText);
                        getSupportFragmentManager().beginTransaction().
                                replace(R.id.content_hot_area, poiFragment, SearchedPoiFragment.class.getName()).addToBackStack(null).commit();
                    } else {
                        poiFragment.setQueryKey(queryText);
                        getSupportFragmentManager().beginTransaction().
                                replace(R.id.content_hot_area, poiFragment, SearchedPoiFragment.class.getName()).commit();
                    }

                    // Subscribers get the begin event before the search reports complete or
                    // broken.
                    getEventBus().post(new PoiResultEvent(PoiResultEvent.PoiActionType.begin, 0, null));
                    searchPoi(queryText, 0);
                } else {
                    getEventBus().post(new PoiResultEvent(PoiResultEvent.PoiActionType.broken, 0, null));
                }
            }
        }
    }

    @Subscribe
    public void onEvent(SearchedSiteEvent event) {
        // A second submit before the next onResume is ignored.
        if (lineIntent == null) {
            lineIntent = new Intent(SearchVoteActivity.this, SearchedVoteLineActivity.class);
            lineIntent.putExtra(SearchedVoteLineActivity.NAME_INTENT, event.getName());
            if (event.getLocation() != null) {
                // Left out when no location was selected, so the next screen reads it as null.
                lineIntent.putExtra(SearchedVoteLineActivity.LOCATION_INTENT, event.getLocation());
            }
            startActivity(lineIntent);
        }
    }
}
