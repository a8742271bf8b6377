/*
 * Fetches the hot places once through the search manager and draws them as rows of tappable names.
 * The request is sent on resume while no list is held, and the HotVoteResponse comes back over the
 * event bus, which the fragment listens to only while its view exists. The list is kept in a
 * field, so a recreated view is redrawn at once without a new request.
 */
package cn.com.calvelor.www.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.core.NormenexFragment;
import cn.com.calvelor.www.event.HotVoteResponse;
import cn.com.calvelor.www.event.SearchedSiteEvent;
import cn.com.calvelor.www.model.HotVoteList;
import cn.com.calvelor.www.model.Location;

import com.google.common.eventbus.Subscribe;

import java.util.List;

import yolu.tools.utils.DeviceUtils;
import yolu.tools.volley.Request;

/**
 * Hot places of the enroll-line search. Tapping one posts a SearchedSiteEvent, as the bus-line
 * search's HotAreaFragment does; the places are laid out a fixed number to a row.
 */
public class HotVoteFragment extends NormenexFragment {

    /**
     * With 3 to a row, 7 places give rows of 3, 3 and 1.
     */
    private static final int ITEMS_PER_ROW = 3;

    private LinearLayout hotSearchedContainer;
    private LayoutInflater inflater;
    private HotVoteList hotVoteList;
    /**
     * Non-null while a request is outstanding; cleared by the response or when the view is
     * destroyed.
     */
    private Request hotVoteRequest;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_path, container, false);
        this.inflater = inflater;
        hotSearchedContainer = (LinearLayout) view.findViewById(R.id.hot_searched_container);
        // Only the row container is used here; the measuring container of HotAreaFragment stays
        // empty.
        view.findViewById(R.id.hot_searched_container_pre).setVisibility(View.GONE);
        getEventBus().register(this);
        // A list kept from before the view was recreated is drawn straight away.
        if (hotVoteList != null) {
            renderHotVotes(hotVoteList);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (hotVoteList == null) {
            loadHotVotes();
        }
    }

    @Override
    public void onDestroyView() {
        getEventBus().unregister(this);
        // Dropping the handle lets the next resume send a new request; replies are not delivered
        // once the fragment is unregistered.
        hotVoteRequest = null;
        super.onDestroyView();
    }

    private void loadHotVotes() {
        // One request at a time; the response clears it so a later resume can try again.
        if (hotVoteRequest == null && DeviceUtils.isNetworkAvailable(getActivity())) {
            hotVoteRequest = getApp().getSearchManager().getHotVote();
        }
    }

    @Subscribe
    public void onEvent(HotVoteResponse response) {
        // Cleared even when the reply has no list, so a later resume retries while hotVoteList is
        // still null.
        hotVoteRequest = null;
        if (response.getResponse() != null) {
            hotVoteList = response.getResponse();
            if (hotSearchedContainer != null) {
                renderHotVotes(hotVoteList);
            }
        }
    }

    private void renderHotVotes(HotVoteList result) {
        // Clearing first makes a second render replace the rows instead of appending to them.
        hotSearchedContainer.removeAllViews();
        if (result.isEmpty()) return;

        List<Location> places = result.getHotArea();
        ViewGroup row = null;
        for (int i = 0; i < places.size(); i++) {
            // New rows start at indexes 0, 3, 6 and so on; every other place goes into the row
            // created last.
            if (i % ITEMS_PER_ROW == 0) {
                row = (ViewGroup) inflater.inflate(R.layout.item_hot_searced_row, hotSearchedContainer, false);
                hotSearchedContainer.addView(row);
            }
            // Final so the click listener can capture this place.
            final Location location = places.get(i);
            View item = inflater.inflate(R.layout.item_hot_station, row, false);
            ((TextView) item.findViewById(R.id.hot_station_text)).setText(location.getName());
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getEventBus().post(new SearchedSiteEvent(location.getName(), location));
                }
            });
            row.addView(item);
        }
    }
}
