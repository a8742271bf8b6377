/*
 * Lists the signed-in user's uncompleted bus contracts, fetched from "/contracts" through the
 * app's Volley queue, with pull-to-refresh. Each successful result is saved through the host
 * activity's RegularBusTicketLocalManager. When a request fails, the last saved list is shown
 * instead. A local broadcast receiver, registered in onCreate and removed in onDestroy, refreshes
 * on login, register and data-update actions and empties the list on logout. Rows are built as
 * string maps for a SimpleAdapter, and a tap opens RegularBusTicketActivity with the tapped ticket
 * as JSON.
 */
package cn.com.calvelor.www.home;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import cn.com.calvelor.www.App;
import cn.com.calvelor.www.R;
import cn.com.calvelor.www.common.EmptyViewBuilder;
import cn.com.calvelor.www.common.http.BaseJsonObjectRequest;
import cn.com.calvelor.www.common.http.HttpUtils;
import cn.com.calvelor.www.models.regularbus.RegularBusTicket;
import cn.com.calvelor.www.regularbus.RegularBusTicketActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ContractListFragment extends Fragment implements
        SwipeRefreshLayout.OnRefreshListener,
        AdapterView.OnItemClickListener,
        Response.Listener<JSONObject> {

    private String logTag;
    private ListView contractList;
    private View emptyView;
    private BaseJsonObjectRequest contractRequest;
    /**
     * Parsed tickets, in the same order as ticketRows, so one list position indexes both.
     */
    private List<RegularBusTicket> tickets;
    private SwipeRefreshLayout refreshLayout;
    private BroadcastReceiver broadcastReceiver;
    private SimpleAdapter adapter;
    /**
     * Row maps backing the SimpleAdapter. clearTickets empties this list in place so the adapter
     * sees the change.
     */
    List<HashMap<String, String>> ticketRows;

    // Regular bus ticket local manager
    private RegularBusTicketLocalManager localManager;


    public static ContractListFragment newInstance() {
        return new ContractListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created in onCreate rather than with the view, so the broadcasts are handled for the
        // fragment's whole life, not only while its view exists.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("ActionLogout".equals(intent.getAction())){
                    clearTickets();
                }else {
                    onRefresh();
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("ActionLoginSucceed");
        filter.addAction("ActionDataUpdate");
        filter.addAction("ActionLogout");
        filter.addAction("ActionRegister");

        // Registered with the local broadcast manager, so only broadcasts sent inside this app
        // through that manager reach the receiver.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The log tag is the host activity's name, the same value later used as the request tag.
        logTag = getActivity().getLocalClassName();

        View v = inflater.inflate(R.layout.fragment_contract_list, container, false);

        refreshLayout = ((SwipeRefreshLayout) v.findViewById(R.id.swipe_container));
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.accent_material_light);

        emptyView = EmptyViewBuilder.build(v.findViewById(R.id.empty), R.string.empty_tickets, R.drawable.ic_receipt_grey250_48dp);

        contractList = (ListView) v.findViewById(R.id.contract_list);
        contractList.setOnItemClickListener(this);
        contractList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {}

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // This is the top of the first child in pixels; a negative value means it is
                // partly scrolled off. For example, first visible 0 with top -12 disables
                // pull-to-refresh, so a downward swipe scrolls the list instead.
                int nTopRow = (contractList == null || contractList.getChildCount() == 0) ?
                        0 : contractList.getChildAt(0).getTop();
                refreshLayout.setEnabled(firstVisibleItem == 0 && nTopRow >= 0);
            }
        });
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // One request object is built here and added to the queue again on each refresh. Success
        // and failure therefore always reach this fragment's listeners.
        contractRequest = new BaseJsonObjectRequest(Request.Method.GET,
                "/contracts", null,
                this, createErrorListener());
        // Tagged with the host activity's class name so the queue can cancel it by that tag.
        contractRequest.setTag(getActivity().getLocalClassName());

        // Loads once as soon as the view exists. With no signed-in user, onRefresh only stops the
        // spinner.
        onRefresh();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host activity must implement RegularBusTicketLocalManager; otherwise this cast
        // throws ClassCastException on attach.
        localManager = (RegularBusTicketLocalManager) activity;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in onCreate, so the receiver is not kept after the fragment
        // is destroyed.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
    }

    private Response.ErrorListener createErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                HttpUtils.onErrorResponse(error);

                Log.w(logTag, "Get contract list error.", error);
                // The empty view is attached here too, so an empty fallback list shows the
                // placeholder.
                contractList.setEmptyView(emptyView);
                // The spinner is stopped through post so the change runs on the view's message
                // queue, after any start that onRefresh posted.
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                });

                // Fall back to the locally saved tickets
                tickets =  RegularBusTicket.fromJsonArray(localManager.load());
                showTickets(tickets);
            }
        };
    }

    @Override
    public void onResponse(JSONObject response) {
        Log.d(logTag, response.toString());
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        });
        // The empty view is attached only once an answer arrives, so no "no tickets" placeholder
        // appears while the first load is running.
        contractList.setEmptyView(emptyView);

        try {
            // Both lines read the same key. If it is missing, the JSONException skips saving and
            // showing, and the previous rows stay.
            tickets = RegularBusTicket.fromJsonArray(response.getString("uncompleted_contracts"));
            // Saved as JSON array text, the same form the error listener reads back through
            // load().
            localManager.save( response.getJSONArray("uncompleted_contracts").toString() );
            showTickets(tickets);
        } catch (JSONException e) {
            Log.e(logTag, response.toString(), e);
        }
    }

    private void showTickets(List<RegularBusTicket> tickets) {
        ticketRows = new ArrayList<>();
        for (RegularBusTicket ticket : tickets) {
            HashMap<String, String> map = new HashMap<>();
            map.put("TicketDepartureAtDay", ticket.getDepartureAtDay().toString());
            map.put("TicketPathName", ticket.getPathName());
            map.put("TicketDepartureAtTime", ticket.getDepartureAtRelative().toString());
            // getString needs the fragment to be attached; when it is not, the row has no status
            // key.
            if (isAdded()) {
                map.put("TicketStatus", getString(ticket.getStatus()));
            }
            ticketRows.add(map);
        }

        String[] fromColumns = new String[] {
                "TicketDepartureAtDay", "TicketPathName", "TicketDepartureAtTime", "TicketStatus"
        };
        int[] toViews = new int[] {
                R.id.dept_at_day, R.id.path_name, R.id.dept_at_time, R.id.ticket_status
        };
        // Each call installs a fresh adapter over the new rows instead of updating the old one.
        if (isAdded()) {
            adapter = new SimpleAdapter(getActivity(), ticketRows,
                    R.layout.item_regular_bus_ticket, fromColumns, toViews);
            contractList.setAdapter(adapter);
        }
    }

    private void clearTickets() {
        // adapter is null until the first list is shown, and by then ticketRows is set too, so
        // this check covers both.
        if (adapter != null) {
            ticketRows.clear();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), RegularBusTicketActivity.class);
        // The position comes from rows built from tickets in the same order, so it indexes tickets
        // directly.
        intent.putExtra("BusContract", tickets.get(position).toJson());
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // Without an access token, no request is sent and the spinner is stopped at once.
        if (App.get().getAccessToken() == null) {
            refreshLayout.setRefreshing(false);
        } else {
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                }
            });
            // Re-adds the single request built in onViewCreated. Volley delivers the result to
            // onResponse or to the error listener on the main thread.
            App.get().getRequestQueue().add(contractRequest);
        }
    }


    /**
     * Storage the host activity supplies for the last uncompleted-contract list. save receives the
     * JSON array text of a successful response, and load must return text that
     * RegularBusTicket.fromJsonArray accepts.
     */
    public interface RegularBusTicketLocalManager {

        public String load();

        public void save(String json);

    }
}
