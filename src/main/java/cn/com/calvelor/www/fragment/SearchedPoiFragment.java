/*
 * Lists POI search results that arrive over the event bus and, when one is tapped, posts a
 * SearchedSiteEvent with the stored query key and the picked location. The fragment subscribes to
 * the bus only when it has arguments, which newInstance sets only for isBeginAction true. Each
 * PoiResultEvent then drives the loading dialog, replaces or extends the list by page number, and
 * shows or hides the empty view.
 */
package cn.com.calvelor.www.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.adapter.PoiSearchedAdapter;
import cn.com.calvelor.www.event.PoiResultEvent;
import cn.com.calvelor.www.event.SearchedSiteEvent;
import cn.com.calvelor.www.model.Location;
import cn.com.calvelor.www.model.LocationBean;

import com.google.common.eventbus.Subscribe;

public class SearchedPoiFragment extends InteractiveDataFragment {

    private final static String actionTypeKey = "poi_action_type";

    private String queryKey;
    private ListView listView;
    private PoiSearchedAdapter adapter;
    private View emptyView;

    /**
     * With false the fragment gets no arguments, so it never registers on the bus and receives no
     * results.
     */
    public static SearchedPoiFragment newInstance(boolean isBeginAction) {
        SearchedPoiFragment fragment = new SearchedPoiFragment();

        if (isBeginAction) {
            Bundle args = new Bundle();
            args.putSerializable(actionTypeKey, PoiResultEvent.PoiActionType.begin);
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout v = (FrameLayout) inflater.inflate(R.layout.fragment_simple_list, container, false);

        listView = (ListView) v.findViewById(R.id.simple_list_view);
        adapter = new PoiSearchedAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        Drawable dividerDrawable = ContextCompat.getDrawable(getActivity(), R.drawable.bg_divider_horizontal);
        listView.setDivider(dividerDrawable);
        listView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.shuttle_text_divider));

        // The empty view sits over the list inside the FrameLayout and stays hidden until an event
        // leaves the adapter empty.
        emptyView = inflater.inflate(R.layout.empty_view, container, false);
        ((TextView) emptyView.findViewById(R.id.empty_view)).setText(R.string.empty_search_poi);
        emptyView.setVisibility(View.INVISIBLE);
        v.addView(emptyView);

        // A begin action type shows the dialog at once; registration depends only on the bundle
        // being present.
        Bundle bundle = getArguments();
        if (bundle != null) {
            PoiResultEvent.PoiActionType actionType = (PoiResultEvent.PoiActionType) bundle.getSerializable(actionTypeKey);
            if (PoiResultEvent.PoiActionType.begin.equals(actionType)) {
                loadingDialog(0, 0);
            }
            getEventBus().register(this);
        }
        return v;
    }

    @Override
    public void onStop() {
        super.onStop();
        cancelLoadingDialog();
    }

    /**
     * Uses the same arguments check as onCreateView so unregister pairs with the earlier register.
     */
    @Override
    public void onDestroyView() {
        if (getArguments() != null) {
            getEventBus().unregister(this);
        }
        super.onDestroyView();
    }

    /**
     * location stays null unless both latitude and longitude are present; the event is posted even
     * then.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            LocationBean bean = adapter.getItem(position);
            Location location = null;
            if (bean.getLatitude() != null && bean.getLongitude() != null) {
                location = new Location();
                location.setName(bean.getLocName());
                location.setLat(bean.getLatitude());
                location.setLng(bean.getLongitude());
            }
            getEventBus().post(new SearchedSiteEvent(queryKey, location));
        }
    };

    /**
     * begin shows the dialog and any other type closes it. Page 0 clears the list so a new search
     * replaces it, while later pages append: 10 results on page 0 then 10 on page 1 give 20 rows.
     */
    @Subscribe
    public void onEvent(PoiResultEvent poiResultEvent) {
        switch (poiResultEvent.getType()) {
            case begin:
                loadingDialog(0, 0);
                break;
            case complete:
                cancelLoadingDialog();
                break;
            default:
                cancelLoadingDialog();
                break;
        }
        if (poiResultEvent.getPageNumber() == 0) {
            adapter.clear();
        }
        if (poiResultEvent.getPoiResult() != null) {
            adapter.addAll(poiResultEvent.getPoiResult());
        }
        adapter.notifyDataSetChanged();

        if (adapter.getCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.INVISIBLE);
        }
    }

    public String getQueryKey() {
        return queryKey;
    }

    /**
     * Must be set before a tap for the posted SearchedSiteEvent to carry a query key; otherwise it
     * carries null.
     */
    public void setQueryKey(String queryKey) {
        this.queryKey = queryKey;
    }
}
