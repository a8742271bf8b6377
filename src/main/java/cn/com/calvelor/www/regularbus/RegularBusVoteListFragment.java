/*
 * Shows a paged, pull-to-refresh list of vote paths from the server and lets the user open one or
 * start a custom path. Page 0 loads once the view exists. Reaching the end of the list bumps the
 * page counter and appends the next page. A swipe refresh or a login broadcast resets the counters
 * and reloads page 0, replacing the rows. Both response listeners stop the spinner and attach the
 * empty view, and rows are bound by the inner adapter through a recycled holder.
 */
package cn.com.calvelor.www.regularbus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import cn.com.calvelor.www.models.regularbus.VotePath;
import cn.com.calvelor.www.user.UserLoginActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gc.materialdesign.views.ButtonFloat;

import java.text.MessageFormat;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RegularBusVoteListFragment extends Fragment implements
    SwipeRefreshLayout.OnRefreshListener,
    AdapterView.OnItemClickListener,
    View.OnClickListener {

    /**
     * {0} is filled with the page number by MessageFormat.
     */
    private static final String VOTE_PATHS_URL = "/buses/vote_paths/{0}";

    private SwipeRefreshLayout refreshLayout;
    private ListView listView;
    private VoteListAdapter adapter;
    private View emptyView;
    private ButtonFloat addButton;
    private BroadcastReceiver receiver;

    /**
     * Item count at which the last next-page load fired. Loading happens only when the count
     * differs, so one end-of-list reach loads one page, and a page that adds no rows stops further
     * loads.
     */
    private int lastTotal = 0;
    private int page = 0;

    public static RegularBusVoteListFragment newInstance() {
        return new RegularBusVoteListFragment();
    }

    @Override public void onCreate(Bundle savedInstializedState) {
        super.onCreate(savedInstializedState);
        // A local ActionLoginSucceed broadcast reloads the list from page 0.
        receiver = new BroadcastReceiver() {
            @Override public void onReceive(Context context, Intent intent) {
                onRefresh();
            }
        };
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
            receiver,
            new IntentFilter("ActionLoginSucceed"));
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; otherwise the manager would keep the receiver
        // and the fragment it refers to.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstializedState) {
        View rootView = inflater.inflate(R.layout.fragment_regular_bus_vote_list, container, false);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.accent_material_light);

        emptyView = EmptyViewBuilder.build(rootView.findViewById(R.id.empty), R.string.empty_vote_path, R.drawable.ic_directions_bus_grey250_48dp);

        adapter = new VoteListAdapter(getActivity());
        listView = (ListView) rootView.findViewById(R.id.regular_vote_path_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override public void onScrollStateChanged(AbsListView absListView, int scrollState) {}
            @Override public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Swipe refresh is allowed only while the first row is at index 0 and its top is
                // not above the list edge; an empty list counts as at the top.
                int topRowVerticalPosition = (listView == null || listView.getChildCount() == 0) ? 0 : listView.getChildAt(0).getTop();
                refreshLayout.setEnabled(firstVisibleItem == 0 && topRowVerticalPosition >= 0);
                // Load the next page once the end of the list comes into view
                if (totalItemCount != 0 && adapter != null && lastTotal != totalItemCount) {
                    // Example: with 20 items and rows 12 to 19 visible, 12 + 8 >= 20, so lastTotal
                    // becomes 20 and page 1 is requested; further callbacks with 20 items are
                    // ignored until rows are added.
                    boolean loadFinished = firstVisibleItem + visibleItemCount >= totalItemCount;
                    if (loadFinished) {
                        lastTotal = totalItemCount;
                        page++;
                        refreshLayout.post(new Runnable() {
                            @Override public void run() {
                                refreshLayout.setRefreshing(true);
                            }
                        });
                        loadPage(page);
                    }
                }
            }
        });

        addButton = (ButtonFloat) rootView.findViewById(R.id.custom_button);
        addButton.setBackgroundColor(getResources().getColor(R.color.accent_material_light));
        addButton.setOnClickListener(this);

        return rootView;
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstializedState) {
        super.onViewCreated(view, savedInstializedState);
        // Page 0 makes append false, so the success listener clears the adapter first.
        loadPage(0);
    }

    private void loadPage(int page) {
        showRefreshing(true);
        boolean append = page != 0;
        Request request = new BaseJsonObjectRequest(
            Request.Method.GET,
            MessageFormat.format(VOTE_PATHS_URL, page),
            null,
            createSuccessListener(append),
            createErrorListener())
            .setTag(getActivity().getLocalClassName());
        App.get().getRequestQueue().add(request);
    }

    private Response.Listener<JSONObject> createSuccessListener(final boolean append) {
        return new Response.Listener<JSONObject>() {
            @Override public void onResponse(JSONObject response) {
                // Responses that arrive after the fragment is detached, when getActivity() would
                // be null, are dropped.
                if (isAdded()) {
                    Log.d(getActivity().getLocalClassName(), response.toString());
                    showRefreshing(false);
                    // Attached only after a response, so the empty placeholder does not show while
                    // the first page loads.
                    listView.setEmptyView(emptyView);
                    try {
                        // A missing vote_paths field or a parse failure leaves the rows untouched
                        // and is only logged.
                        List<VotePath> paths = VotePath.fromJsonArray(response.getString("vote_paths"));
                        if (!append) adapter.clear();
                        adapter.addAll(paths);
                    } catch (JSONException ex) {
                        Log.w(getActivity().getLocalClassName(), ex);
                    }
                }
            }
        };
    }

    private Response.ErrorListener createErrorListener() {
        return new Response.ErrorListener() {
            @Override public void onErrorResponse(VolleyError volleyError) {
                // The counters stay advanced, so a failed page is not requested again by scrolling
                // until a refresh resets them.
                HttpUtils.onErrorResponse(volleyError);
                showRefreshing(false);
                listView.setEmptyView(emptyView);
            }
        };
    }

    private void showRefreshing(final boolean refreshing) {
        // Posted to the view's message queue rather than applied directly, matching the post in
        // the scroll listener.
        refreshLayout.post(new Runnable() {
            @Override public void run() {
                refreshLayout.setRefreshing(refreshing);
            }
        });
    }

    @Override public void onRefresh() {
        // Reset so end-of-list paging starts again from page 1 after this reload.
        this.page = 0;
        this.lastTotal = 0;
        loadPage(0);
    }

    @Override public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // The detail activity reads this model back with getSerializableExtra under the VOTE_PATH
        // key.
        VotePath votePath = (VotePath) parent.getItemAtPosition(position);
        Intent intent = new Intent(getActivity(), RegularBusVotePathDetailActivity.class);
        intent.putExtra(RegularBusVotePathDetailActivity.VOTE_PATH, votePath);
        startActivity(intent);
    }

    @Override public void onClick(View view) {
        // Anonymous users are sent to login, with the host activity's class as the return target.
        if (App.get().getCurrentUser().isAnonymous()) {
            Intent intent = new Intent(getActivity(), UserLoginActivity.class);
            intent.putExtra("ParentActivityClass", getActivity().getClass());
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), CustomPathActivity.class);
            startActivity(intent);
        }
    }

    class VoteListAdapter extends ArrayAdapter<VotePath> {

        public VoteListAdapter(Context context) {
            // Resource id 0 because getView inflates item_regular_vote_path itself.
            super(context, 0);
        }

        @Override public View getView(int position, View convertView, ViewGroup parent) {
            VotePath votePath = getItem(position);
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_regular_vote_path, parent, false);
                holder.nameView = (TextView) convertView.findViewById(R.id.name);
                holder.deptAtView = (TextView) convertView.findViewById(R.id.dept_at);
                holder.distanceView = (TextView) convertView.findViewById(R.id.distance);
                holder.statusView = (TextView) convertView.findViewById(R.id.status_label);
                // The layout's initial status text is saved on first inflation, so a recycled row
                // that showed the voted label can be reset.
                holder.defaultStatus = holder.statusView.getText();
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.nameView.setText(votePath.getName());
            holder.deptAtView.setText(votePath.getDeptAt());
            holder.distanceView.setText(String.valueOf(votePath.getDistance()));
            // An applied value of 2 shows the voted label; otherwise the saved default is
            // restored, since convertView may still hold the previous row's text.
            if (votePath.getApplied() == 2) {
                holder.statusView.setText(R.string.vote_status_voted);
            } else {
                holder.statusView.setText(holder.defaultStatus);
            }
            return convertView;
        }

        /**
         * Kept in the row's tag so findViewById runs once per inflated row, not on every bind.
         */
        class ViewHolder {

            TextView nameView;
            TextView deptAtView;
            TextView distanceView;
            TextView statusView;
            CharSequence defaultStatus;

            private ViewHolder() {}
        }
    }
}
