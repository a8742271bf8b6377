/*
 * Shows a search box over a hot-area list and, once typing pauses for SEARCH_DELAY milliseconds,
 * swaps in a SearchedPoiFragment and runs a Baidu POI search in the city of the latest location
 * fix. Each text change cancels and restarts DelayedSearchTimer, whose onFinish commits the
 * fragment, posts a begin PoiResultEvent and calls searchPoi. poiListener then posts a complete or
 * broken event and may fill selectedLocation from the first hit. Submitting posts a
 * SearchedSiteEvent, which onEvent on the same bus turns into a launch of SearchedLineActivity.
 */
package cn.com.calvelor.www.activity;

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
import android.widget.TextView;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.core.NormenexActivity;
import cn.com.calvelor.www.event.PoiResultEvent;
import cn.com.calvelor.www.event.SearchedSiteEvent;
import cn.com.calvelor.www.fragment.HotAreaFragment;
import cn.com.calvelor.www.fragment.SearchedPoiFragment;
import cn.com.calvelor.www.model.Location;
import cn.com.calvelor.www.model.LocationBean;
import cn.com.calvelor.www.utils.BaiduMapUtilByRacer;

import com.baidu.mapapi.search.poi.PoiResult;
import com.google.common.eventbus.Subscribe;

import java.util.List;

public class SearchStationActivity extends NormenexActivity {
    // 查询延时的时间
    private static final long SEARCH_DELAY = 2000;
    /**
     * Latest text from the search box; new text is compared with it, and the timer reads it when
     * it fires.
     */
    private String queryText;
    /**
     * Non-null once a line screen has been launched, which blocks further launches until onResume
     * clears it.
     */
    private Intent lineIntent = null;
    /**
     * True between onStop and the next onStart; onFinish does nothing while it is set.
     */
    private boolean stopped = false;
    /**
     * Last fix from locate(); while it is null, searches use a fixed default city name.
     */
    private LocationBean currentLocation;
    //选择的站点
    private Location selectedLocation;
    //搜索提示
    private DelayedSearchTimer searchTimer;
    /**
     * Result fragment shown in place of the hot-area list, or null while the list is showing.
     */
    private SearchedPoiFragment poiFragment;
    // Text of the most recently started POI search.
    private String searchedKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_hot_area);
        // 注册事件总线
        getEventBus().register(this);
        //显示常用线路
        if (savedInstanceState == null) {
            // Added only on a fresh start, because after recreation the fragment manager restores
            // the existing one and a second add would stack a duplicate.
            HotAreaFragment fragment = new HotAreaFragment();
            getSupportFragmentManager().beginTransaction().
                    add(R.id.content_hot_area, fragment, HotAreaFragment.class.getName()).commit();
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        // Starting here gives the locator time to report a city before the first search, which
        // runs at least 2 seconds after typing.
        locate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reset on return so that a later submit can launch the line screen again.
        lineIntent = null;
    }

    @Override
    protected void onStart() {
        super.onStart();
        stopped = false;
        // Reruns a search that onStop cancelled. For example, typing "park" and leaving within 2
        // seconds cancels the timer, and on return "park" is searched again, unless a result
        // fragment is already shown.
        if (!TextUtils.isEmpty(queryText) && searchTimer == null && poiFragment == null) {
            searchTimer = new DelayedSearchTimer();
            searchTimer.start();
        }

    }

    @Override
    protected void onPause() {
        // Location stops here only when the activity is leaving for good, so a pause for another
        // screen keeps the locator running.
        if (isFinishing()) {
            BaiduMapUtilByRacer.stopAndDestroyLocate();
        }
        super.onPause();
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
        // Both Baidu helpers are released here, whether or not a finishing pause already stopped
        // location.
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
            searchView.setQueryHint(getString(R.string.search_line_hint));
            final View closeBtn = searchView.findViewById(R.id.search_close_btn);
            //修改查询文本颜色
            TextView textView = (TextView) searchView.findViewById(R.id.search_src_text);
            textView.setBackgroundResource(R.drawable.bg_white_shape);
            textView.setHintTextColor(getResources().getColor(R.color.text4));
            textView.setTextColor(getResources().getColor(R.color.text1));
            if (closeBtn != null) {
                // The close button is hidden while the field is empty, and onQueryTextChange shows
                // it once text appears.
                closeBtn.setVisibility(View.INVISIBLE);
            }
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                @Override
                public boolean onQueryTextSubmit(String query) {
                    //通知搜索站点线路
                    getEventBus().post(new SearchedSiteEvent(query, selectedLocation));
                    // Drops a pending delayed search so that it cannot replace the screen after
                    // the submit. Returning false leaves SearchView's own submit handling in
                    // place.
                    cancelSearchTimer();
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Identical text is ignored, so a repeated callback does not restart the
                    // 2-second wait.
                    if (!newText.equals(queryText)) {
                        queryText = newText;
                        cancelSearchTimer();
                        // Each change restarts the timer. If "b" and then "bu" are typed 1 second
                        // apart, only "bu" is searched, 2 seconds after the second key.
                        searchTimer = new DelayedSearchTimer();
                        searchTimer.start();
                        // Cleared because any earlier match belonged to the previous text.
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
                    // Returning true replaces SearchView's own close behaviour, so the only effect
                    // is that the result fragment is removed.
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
                    // Collapsing the search action also takes the screen back to the hot-area
                    // list.
                    removePoiFragment();
                    return false;
                }

            });
        }
        return true;
    }

    // 接收搜索站点结果
    private BaiduMapUtilByRacer.PoiSearchListener poiListener = new BaiduMapUtilByRacer.PoiSearchListener() {
        @Override
        public void onGetSucceed(List<LocationBean> map, PoiResult poiResult) {
            if (map != null && !map.isEmpty()) {
                LocationBean poiInfo = map.get(0);
                // The searchedKey check ties the selection to the current text. If "ab" was typed
                // after a search for "a" began, the "a" results are still posted but do not become
                // the selection.
                if (poiInfo.getLatitude() != null && poiInfo.getLongitude() != null
                        && TextUtils.equals(searchedKey, queryText)) {
                    selectedLocation = new Location();
                    selectedLocation.setLat(poiInfo.getLatitude());
                    selectedLocation.setLng(poiInfo.getLongitude());
                    selectedLocation.setName(queryText);
                }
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

    /**
     * Does nothing when no timer is pending; nulling the field lets onStart see that no search is
     * waiting.
     */
    private void cancelSearchTimer() {
        if (searchTimer != null) {
            searchTimer.cancel();
            searchTimer = null;
        }
    }

    /**
     * 查询站点信息
     */
    private void searchPoi(String queryKey, int pageIndex) {
        // Recorded before the call so that poiListener can tell whether its results still match
        // queryText.
        searchedKey = queryKey;
        try {
            BaiduMapUtilByRacer.getPoiByPoiSearch(currentLocation == null ? "北京市" : currentLocation.getCity(), queryKey, pageIndex, poiListener);
        } catch (Exception e) {
            // An exception from the search call is reported the same way as a failed search, as a
            // broken event.
            getEventBus().post(new PoiResultEvent(PoiResultEvent.PoiActionType.broken, 0, null));
            e.printStackTrace();
        }
    }
    //百度能位置服务
    public void locate() {
        // Only a successful fix is used, and it overwrites currentLocation so later searches use
        // its city.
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
            // Only the first result fragment was added with addToBackStack, so one pop undoes that
            // replace and restores the hot-area list.
            getSupportFragmentManager().popBackStack();
            poiFragment = null;
        }
    }

    /**
     * [内部类]
     */
    class DelayedSearchTimer extends CountDownTimer {

        /**
         * Runs for SEARCH_DELAY (2000 ms) with a tick every 200 ms; ticks do nothing, and all the
         * work happens in onFinish.
         */
        public DelayedSearchTimer() {
            super(SEARCH_DELAY, SEARCH_DELAY / 10);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // Cleared first so that onStart and later text changes see that no search is pending.
            searchTimer = null;
            if (!isFinishing() && !stopped) {
                if (queryText != null && queryText.trim().length() > 0) {
                    // A new fragment is pushed onto the back stack only when none is attached.
                    // Otherwise the same fragment gets the new key and is committed again without
                    // a new entry, so one pop still returns to the list.
                    if (poiFragment == null || !poiFragment.isAdded()) {
                        poiFragment = SearchedPoiFragment.newInstance(true);
                        poiFragment.setQueryKey(queryText);
                        getSupportFragmentManager().beginTransaction().
                                replace(R.id.content_hot_area, poiFragment, SearchedPoiFragment.class.getName()).addToBackStack(null).commit();
                    } else {
                        poiFragment.setQueryKey(queryText);
                        getSupportFragmentManager().beginTransaction().
                                replace(R.id.content_hot_area, poiFragment, SearchedPoiFragment.class.getName()).commit();
                    }
                    // The begin event is posted before the search so that subscribers hear of it
                    // before poiListener reports.
                    getEventBus().post(new PoiResultEvent(PoiResultEvent.PoiActionType.begin, 0, null));
                    searchPoi(queryText, 0);
                } else {
                    // Text made only of spaces trims to empty and is reported as broken without
                    // any search.
                    getEventBus().post(new PoiResultEvent(PoiResultEvent.PoiActionType.broken, 0, null));
                }
            }
        }
    }

    @Subscribe
    public void onEvent(SearchedSiteEvent event) {
        // Only the first submit between resumes starts the line screen; later submits are dropped
        // until onResume clears lineIntent.
        if (lineIntent == null) {
            lineIntent = new Intent(SearchStationActivity.this, SearchedLineActivity.class);
            lineIntent.putExtra(SearchedLineActivity.NAME_INTENT, event.getName());
            if (event.getLocation() != null) {
                lineIntent.putExtra(SearchedLineActivity.LOCATION_INTENT, event.getLocation());
            }
            startActivity(lineIntent);
        }
    }

}
