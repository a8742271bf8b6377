/*
 * Shows a paged, swipe-to-refresh list of regular bus routes and opens the detail screen for a
 * tapped route. Page 0 replaces the adapter contents, and each later page is appended when
 * scrolling reaches the bottom. The page and lastLoadedCount fields together make sure each list
 * length triggers at most one load-more request. A login-succeeded local broadcast and the swipe
 * gesture both reset paging and reload page 0. Success and error callbacks hide the refresh
 * spinner and set the empty view with content or error text.
 */
package cn.com.calvelor.www.regularbus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.calvelor.www.App;
import cn.com.calvelor.www.R;
import cn.com.calvelor.www.common.EmptyViewBuilder;
import cn.com.calvelor.www.common.http.BaseJsonObjectRequest;
import cn.com.calvelor.www.common.http.HttpUtils;
import cn.com.calvelor.www.models.regularbus.RegularBus;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RegularBusListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,AdapterView.OnItemClickListener {

    /**
     * Format arguments are the page number and a coordinate string, e.g. page 2 gives
     * "/bus_paths_page?page=2&lnglat=" since lnglat is passed empty.
     */
    public static final String URL_BUS_PATHS = "/bus_paths_page?page=%1$d&lnglat=%2$s";
    private SwipeRefreshLayout swipeRefresh;
    private ListView listView;
    private RegularBusAdapter adapter;
    private BroadcastReceiver receiver;
    private View rootView;
    /**
     * List length that last triggered a load-more; it stops further scroll events at the same
     * length from requesting the same next page again.
     */
    private int lastLoadedCount;
    private int page;

    public RegularBusListFragment() {
        page = 0;
    }

    public static RegularBusListFragment newInstance() {
        RegularBusListFragment f = new RegularBusListFragment();
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and removed in onDestroy, so a login anywhere reloads the first
        // page while this fragment exists.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onRefresh();
            }
        };
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, new IntentFilter("ActionLoginSucceed"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_regular_bus_list, container, false);
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(R.color.accent_material_light);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Posted so the spinner is shown after the SwipeRefreshLayout has been laid out.
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(true);
            }
        });
        listView = (ListView) view.findViewById(R.id.regular_bus_list);

        adapter = new RegularBusAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Swipe-to-refresh is allowed only when the list is scrolled fully to the top:
                // first item visible and its top edge not above the list; an empty list counts as
                // top.
                int top = (listView == null || listView.getChildCount() == 0) ? 0 : listView.getChildAt(0).getTop();
                swipeRefresh.setEnabled((firstVisibleItem == 0 && top >= 0));
                if (totalItemCount != 0 && adapter != null
                        && lastLoadedCount != totalItemCount) {
                    // Example: 20 items with rows 15 to 19 visible gives 15 + 5 >= 20, so page
                    // increments and lastLoadedCount becomes 20; later scrolls skip loading until
                    // a response changes the count.
                    boolean shouldLoadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
                    if (shouldLoadMore) {
                        lastLoadedCount = totalItemCount;
                        page++;
                                swipeRefresh.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        swipeRefresh.setRefreshing(true);
                                    }
                                });
                        App.get().getRequestQueue().add(buildRequest(page));
                    }
                }
            }
        });
        // Initial load of page 0, which clears the adapter before adding results.
        App.get().getRequestQueue().add(buildRequest(page));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }

    private Request buildRequest(int page) {
        // Any non-zero page appends results; page 0 replaces them.
        boolean isLoadMore = page != 0;
        return new BaseJsonObjectRequest(Request.Method.GET,
                String.format(URL_BUS_PATHS, page, ""),
                null, createResponseListener(isLoadMore), createErrorListener()).setTag(getActivity().getLocalClassName());
    }

    private Response.Listener<JSONObject> createResponseListener(final boolean isLoadMore) {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The empty view is set only once a response arrives, so the empty message does
                // not show during the first load.
                listView.setEmptyView(EmptyViewBuilder.build(rootView.findViewById(R.id.empty),
                        R.string.empty_regular_bus,
                        R.drawable.ic_directions_bus_grey250_48dp));
                swipeRefresh.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefresh.setRefreshing(false);
                    }
                });
                // The spinner is reset first, but parsing and adapter changes run only while the
                // fragment is attached.
                if (isAdded()) {
                    Log.d(getActivity().getLocalClassName(), response.toString());
                    try {
                        List<RegularBus> buses = RegularBus.fromJsonArray(response.getJSONArray("bus_paths"));
                        if (!isLoadMore)
                            adapter.clear();
                        adapter.addAll(buses);
                    } catch (JSONException e) {
                        Log.e(getActivity().getLocalClassName(), response.toString(), e);
                    }
                }
            }
        };
    }

    private Response.ErrorListener createErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                HttpUtils.onErrorResponse(error);
                // On failure the empty view shows the error text instead of the no-routes text;
                // existing rows are left in place.
                listView.setEmptyView(EmptyViewBuilder.build(rootView.findViewById(R.id.empty),
                        R.string.error_load_data,
                        R.drawable.ic_directions_bus_grey250_48dp));
                swipeRefresh.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefresh.setRefreshing(false);
                    }
                });
            }
        };
    }

    @Override
    public void onRefresh() {
        // Resetting both fields restarts paging so the next bottom-of-list scroll asks for page 1
        // again.
        page = 0;
        lastLoadedCount = 0;
        App.get().getRequestQueue().add(buildRequest(page));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        RegularBus regularBus = (RegularBus) parent.getItemAtPosition(position);
        Intent detailIntent = new Intent(getActivity(), RegularBusDetailActivity.class);
        detailIntent.putExtra(RegularBusDetailActivity.REGULAR_BUS, regularBus);
        startActivity(detailIntent);
    }

    /**
     * Adapter whose rows show a route's name, departure day and time, price, seats left and
     * reserved status.
     */
    class RegularBusAdapter extends ArrayAdapter<RegularBus> {
        public RegularBusAdapter(Context context) {
            super(context, 0);
        }

        /**
         * Holds a row's child views so recycled rows skip repeated findViewById calls.
         */
        class ViewHolder {
            TextView nameText;
            TextView deptDayText;
            TextView deptTimeText;
            TextView distanceText;
            TextView originalPriceText;
            TextView seatsLeftText;
            TextView statusText;
            String busId;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {


            RegularBus regularBus = getItem(position);
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView =  LayoutInflater.from(getContext()).inflate(R.layout.item_regular_bus, parent, false);
                viewHolder.nameText = (TextView) convertView.findViewById(R.id.name);
                viewHolder.deptDayText = (TextView) convertView.findViewById(R.id.dept_at_day);
                viewHolder.deptTimeText = (TextView) convertView.findViewById(R.id.dept_at_time);
                viewHolder.distanceText = (TextView) convertView.findViewById(R.id.distance);
                viewHolder.originalPriceText = (TextView) convertView.findViewById(R.id.distance_origin);
                viewHolder.seatsLeftText = (TextView) convertView.findViewById(R.id.seat_left);
                viewHolder.statusText = (TextView) convertView.findViewById(R.id.status_label);
                // The strike-through is set once when the row is inflated, because the
                // original-price view only ever shows a crossed-out price.
                viewHolder.originalPriceText.setPaintFlags(viewHolder.originalPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.nameText.setText(regularBus.getName());
            viewHolder.deptDayText.setText(regularBus.getDeptAtDay());
            viewHolder.deptTimeText.setText(regularBus.getDeptAtTime());
            // The product is near zero when the origin price is 0 or equals the actual price. For
            // example, 10 and 10 hide the crossed-out price, while 10 and 8 give 20 and show it
            // next to the actual price.
            if (Math.abs(regularBus.getOriginPrice() * (regularBus.getOriginPrice() - regularBus.getActualPrice())) < 0.0001) {
                viewHolder.originalPriceText.setVisibility(View.INVISIBLE);
                viewHolder.distanceText.setText(getString(R.string.pattern_cash_pay_dollar, getString(RegularBus.getPricePatternResource(regularBus.getActualPrice()), regularBus.getActualPrice())));
            } else {
                viewHolder.originalPriceText.setVisibility(View.VISIBLE);
                viewHolder.originalPriceText.setText(getString(R.string.pattern_cash_pay_dollar, getString(RegularBus.getPricePatternResource(regularBus.getOriginPrice()), regularBus.getOriginPrice())));
                viewHolder.distanceText.setText(getString(R.string.pattern_cash_pay_dollar, getString(RegularBus.getPricePatternResource(regularBus.getActualPrice()), regularBus.getActualPrice())));
            }
            // The seats-left text and color are resource ids chosen by RegularBus.
            viewHolder.seatsLeftText.setText(getString(regularBus.getSeatsLeftText()));
            viewHolder.seatsLeftText.setTextColor(getResources().getColor(regularBus.getSeatsLeftColor()));
            if (regularBus.isReserved()) {
                viewHolder.statusText.setText(getString(R.string.label_has_reserved));
            } else {
                // Cleared explicitly because a recycled row may still show a previous route's
                // reserved label.
                viewHolder.statusText.setText("");
            }

            viewHolder.busId = regularBus.getId();

            return convertView;
        }

    }

}
