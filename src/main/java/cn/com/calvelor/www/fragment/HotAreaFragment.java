/*
 * Shows hot sites as tappable labels packed into rows. renderHotSites puts one item view per site
 * into the measuring container so each gets a real width. preLayoutListener then reads the
 * container width, measures each item and moves it into rows of hotSearchedContainer by first fit.
 * Data first comes from JSON cached in preferences, then from the network through SearchManager,
 * and each network result is cached again. Tapping a label posts a SearchedSiteEvent on the event
 * bus.
 */
package cn.com.calvelor.www.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Views;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.core.AttachData;
import cn.com.calvelor.www.core.NormenexError;
import cn.com.calvelor.www.core.NormenexFragment;
import cn.com.calvelor.www.core.NormenexRequestListener;
import cn.com.calvelor.www.core.SharedPreferencesSetting;
import cn.com.calvelor.www.event.SearchedSiteEvent;
import cn.com.calvelor.www.manager.SearchManager;
import cn.com.calvelor.www.model.HotSiteResult;
import cn.com.calvelor.www.model.Location;

import com.fasterxml.jackson.core.JsonProcessingException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import yolu.tools.utils.DeviceUtils;
import yolu.tools.volley.Request;

/**
 * Hot district
 */
public class HotAreaFragment extends NormenexFragment {

    /**
     * Preference key for the cached hot-site JSON. The value must be readable by
     * parseHotSiteResult.
     */
    private static final String LOCAL_DATA_KEY = "hot_station_local_data";

    @InjectView(R.id.hot_searched_container)
    LinearLayout hotSearchedContainer;
    @InjectView(R.id.hot_searched_container_pre)
    LinearLayout hotSearchedContainerPre;

    private SharedPreferencesSetting preferences;
    private SearchManager searchManager;

    private HotSiteResult hotSiteResult;

    private Request hotSiteRequest;

    /**
     * Item views kept across renders; the one at index i shows site i of the latest render.
     */
    private List<View> itemViews = new ArrayList<View>();
    private List<SiteRow> rows = new ArrayList<SiteRow>();

    private LayoutInflater inflater;

    /**
     * Placeholder row width used until the first layout pass supplies the real width.
     */
    private int containerWidth = 100;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_path, container, false);
        Views.inject(this, view);
        // Attached before any render, so the first render of cached data is packed on the next
        // layout pass.
        hotSearchedContainerPre.getViewTreeObserver().addOnGlobalLayoutListener(preLayoutListener);
        this.inflater = inflater;
        preferences = new SharedPreferencesSetting(getApp(), HotAreaFragment.class.getName());
        searchManager = getApp().getSearchManager();

        // Cached data is drawn right away and a network load still follows. Malformed JSON is only
        // logged.
        String locaStationData = preferences.getString(LOCAL_DATA_KEY, null);
        if (locaStationData != null) {
            try {
                hotSiteResult = getJsonManager().parseHotSiteResult(new JSONObject(locaStationData));
                renderHotSites(hotSiteResult);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        loadHotSites();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Retries when no result exists yet, for example after starting without network.
        if (hotSiteResult == null)
            loadHotSites();
    }

    private void loadHotSites() {
        // Without network nothing is requested. The hotSiteRequest check keeps at most one request
        // in flight.
        if (DeviceUtils.isNetworkAvailable(getActivity())) {
            if (hotSiteRequest == null)
                hotSiteRequest = searchManager.getHotSite(hotSiteListener);
        }
    }

    private void postSearchedSite(String siteName, Location location) {
        getEventBus().post(new SearchedSiteEvent(siteName, location));
    }

    private void renderHotSites(HotSiteResult result) {
        // A null or empty result keeps whatever is already shown.
        if (result == null || result.isEmpty()) return;

        // Clears the measuring container. Reused items still sitting in rows are detached one by
        // one below.
        hotSearchedContainerPre.removeAllViews();
        List<Location> hotSites = result.getHotSiteList();
        for(int i=0; i<hotSites.size(); i++) {
            HotSiteHolder hotSiteHolder;
            Location location = hotSites.get(i);
            View site_item;
            // New views are inflated only beyond the reuse pool. For example, after five sites a
            // render of three reuses views 0 to 2. Views 3 and 4 stay in the pool outside the
            // measuring container, so packing skips them.
            if (i >= itemViews.size()) {
                site_item = inflater.inflate(R.layout.item_hot_station, hotSearchedContainerPre, false);
                itemViews.add(site_item);
                hotSiteHolder = new HotSiteHolder(site_item);
                site_item.setTag(hotSiteHolder);
            } else {
                site_item = itemViews.get(i);
                hotSiteHolder = (HotSiteHolder) site_item.getTag();
                hotSiteHolder.detachFromParent();
            }
            hotSiteHolder.bind(location);
            hotSearchedContainerPre.addView(site_item);
        }
    }

    private void cacheHotSites(HotSiteResult result) {
        try {
            // Written with the Jackson mapper and read back by parseHotSiteResult, so the two
            // formats must agree. A serialization error only logs.
            preferences.setString(LOCAL_DATA_KEY, getJsonManager().getMapper().writeValueAsString(result));
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stored as the item view's tag, so the packing code can get from a view back to its site and
     * width.
     */
    class HotSiteHolder implements View.OnClickListener {
        @InjectView(R.id.hot_station_text)
        TextView hotSite;
        private Location location;
        private View itemView;
        private int width;

        public HotSiteHolder(View itemView) {
            Views.inject(this, itemView);
            this.itemView = itemView;
            this.itemView.setOnClickListener(this);
        }

        public void bind(Location location) {
            this.location = location;
            hotSite.setText(location.getName());
        }

        public void measureWidth() {
            // getWidth is only meaningful after layout, so this is called while the item is still
            // laid out in the measuring container.
            width = itemView.getWidth();
        }

        public int getWidth() {
            return width;
        }

        public Location getLocation() {
            return location;
        }

        /**
         * A view can have only one parent, and addView throws IllegalStateException otherwise.
         * Every move between containers therefore detaches first.
         */
        public void detachFromParent() {
            ViewParent parent = itemView.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(itemView);
            }
        }

        public View getItemView() {
            return itemView;
        }

        @Override
        public void onClick(View v) {
            postSearchedSite(location.getName(), location);
        }
    }

    /**
     * Tracks how much width is left in one row as items are added.
     */
    class SiteRow {
        private ViewGroup rowView;
        private int remainingWidth;
        private int rowWidth;

        public SiteRow(ViewGroup rowView, int rowWidth) {
            this.rowView = rowView;
            this.rowWidth = rowWidth;
            this.remainingWidth = rowWidth;
        }

        /**
         * Adds only if the item fits in what is left. For example, with a 300 px row, items of 120
         * and 100 leave 80 px, so a following 90 px item is refused.
         */
        public boolean addIfFits(HotSiteHolder siteHolder) {
            boolean fits = remainingWidth >= siteHolder.getWidth();
            if (fits) {
                rowView.addView(siteHolder.getItemView());
                remainingWidth -= siteHolder.getWidth();
            }
            return fits;
        }

        public ViewGroup getRowView() {
            return rowView;
        }
    }

    /**
     * First fit: every existing row is tried in order, so a narrow item can fill a gap in an
     * earlier row before a new row is opened.
     */
    public void addSiteViewToRow(View siteView) {
        synchronized (this) {
            HotSiteHolder siteHolder = (HotSiteHolder) siteView.getTag();
            SiteRow row = null;
            for (int i = 0; i < rows.size(); i++) {
                row = rows.get(i);
                if (row.addIfFits(siteHolder)) {
                    break;
                } else {
                    row = null;
                }
            }
            if (row == null) {
                row = new SiteRow((ViewGroup) inflater.inflate(R.layout.item_hot_searced_row, null, false), containerWidth);
                row.addIfFits(siteHolder);
                rows.add(row);
                hotSearchedContainer.addView(row.getRowView());
            }
        }
    }

    private ViewTreeObserver.OnGlobalLayoutListener preLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Width is recorded even when there is nothing to pack, so the next packing uses the
            // latest size.
            containerWidth = hotSearchedContainerPre.getWidth();
            // Packing moves every item out of the measuring container. The layout pass this
            // triggers then finds it empty and stops here instead of repacking forever.
            if (hotSearchedContainerPre.getChildCount() == 0) {
                return;
            }

            // Drops all old rows, which also removes items left in rows from earlier renders.
            hotSearchedContainer.removeAllViews();
            rows.clear();

            for (View siteView : itemViews) {
                // Only items placed in the measuring container by the latest render are packed.
                if (siteView.getParent() != hotSearchedContainerPre) continue;
                HotSiteHolder siteHolder = (HotSiteHolder) siteView.getTag();
                // Measured before detaching, while the view still has its laid-out width.
                siteHolder.measureWidth();
                siteHolder.detachFromParent();
                addSiteViewToRow(siteView);
            }
            hotSearchedContainer.requestLayout();
        }
    };

    private NormenexRequestListener<HotSiteResult> hotSiteListener = new NormenexRequestListener<HotSiteResult>() {

        @Override
        public void onResponse(HotSiteResult info, AttachData extra, NormenexError error) {
            // Cleared first so that loadHotSites can start a new request later. A null info is
            // treated as failure, and its error is logged.
            hotSiteRequest = null;
            if (info != null) {
                hotSiteResult = info;
                renderHotSites(hotSiteResult);
                // Only successful network results are cached, after they have been drawn.
                cacheHotSites(hotSiteResult);
            } else {
                error.printStackTrace();
            }
        }
    };
}
