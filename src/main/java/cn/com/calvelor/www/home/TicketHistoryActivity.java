/*
 * Shows the user's completed bus contracts in a list that loads page by page from
 * "/contracts/completed/{page}". Page 0 is requested on creation and on each pull-to-refresh, and
 * it replaces the list. Scrolling to the bottom requests the next page, whose tickets are
 * appended. createRequest gives each request a success listener that already knows whether to
 * clear or append. It also tags each request with the activity's class name so onDestroy can
 * cancel them all. TicketAdapter draws the rows, and a tap opens RegularBusTicketActivity with the
 * ticket as JSON.
 */
package cn.com.calvelor.www.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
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
import cn.com.calvelor.www.models.regularbus.RegularBusTicket;
import cn.com.calvelor.www.regularbus.RegularBusTicketActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.text.MessageFormat;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TicketHistoryActivity extends ActionBarActivity implements SwipeRefreshLayout.OnRefreshListener,
        AdapterView.OnItemClickListener {

    private SwipeRefreshLayout refreshLayout;
    private ListView ticketList;
    private View emptyView;
    private TicketAdapter adapter;

    /**
     * Item count at which the last next-page request fired. It stops repeated scroll callbacks at
     * the bottom from sending a request for the same count twice.
     */
    private int lastItemCount;
    /**
     * Index of the last page requested; 0 is the first page.
     */
    private int page = 0;
    private Request firstRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_history);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.accent_material_light);

        emptyView = EmptyViewBuilder.build(findViewById(R.id.empty), R.string.empty_tickets_history, R.drawable.ic_receipt_grey250_48dp);

        ticketList = (ListView) findViewById(R.id.ticket_list);
        adapter = new TicketAdapter(this);
        ticketList.setAdapter(adapter);
        ticketList.setOnItemClickListener(this);
        ticketList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {}

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int nTopRow = (ticketList == null || ticketList.getChildCount() == 0) ?
                        0 : ticketList.getChildAt(0).getTop();
                // Pull-to-refresh is enabled only while the list sits at the very top. For
                // example, first visible 0 with top -8 px disables it.
                refreshLayout.setEnabled(firstVisibleItem == 0 && nTopRow >= 0);

                // Worked example: with 20 rows and rows 12 to 19 on screen, 12 + 8 = 20 reaches
                // the total, and lastItemCount 0 differs from it. So page 1 is requested and
                // lastItemCount becomes 20. Later scrolls at 20 rows send nothing until that page
                // arrives and the total grows, e.g. to 40.
                if ( (totalItemCount != 0)
                        && (adapter != null)
                        && (lastItemCount != totalItemCount)
                        && (firstVisibleItem + visibleItemCount >= totalItemCount)) {
                    // If a page returns no tickets or fails, the total stays equal to
                    // lastItemCount. No further pages are requested until onRefresh resets the
                    // counters.
                    lastItemCount = totalItemCount;
                    // page is raised before the request is built, so the request URL carries the
                    // new number.
                    ++page;
                    refreshLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.setRefreshing(true);
                        }
                    });
                    App.get().getRequestQueue().add(createRequest(page));
                }
            }
        });

        // The latest page-0 request; onRefresh replaces it with a new one.
        firstRequest = createRequest(page);

        // Shows the spinner for the first load; post defers the call to the view's message queue.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
        App.get().getRequestQueue().add(firstRequest);
    }

    private Request createRequest(int page) {
        // Page 0 replaces the list and any other page appends. This choice is fixed when the
        // listener is made.
        final boolean bAppendMode = (page != 0);

        // The page number is passed as a string, so MessageFormat applies no locale grouping and
        // page 1234 stays "1234".
        return new BaseJsonObjectRequest(Request.Method.GET,
                MessageFormat.format("/contracts/completed/{0}", String.valueOf(page)), null,
                createSuccessListener(bAppendMode), createErrorListener()).setTag(this.getLocalClassName());
    }

    private Response.Listener<JSONObject> createSuccessListener(final boolean bAppendMode) {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d(TicketHistoryActivity.this.getLocalClassName(), response.toString());
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                });
                ticketList.setEmptyView( emptyView );

                try {
                    List<RegularBusTicket> tickets = RegularBusTicket.fromJsonArray(
                            response.getString("completed_contracts").toString());
                    // Clearing happens only when the answer arrives, so old rows stay visible
                    // while a refresh loads.
                    if ( !bAppendMode )
                        adapter.clear();
                    adapter.addAll(tickets);
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    Log.e(TicketHistoryActivity.this.getLocalClassName(), response.toString(), e);
                }
            }
        };
    }

    private Response.ErrorListener createErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The empty view is set on both outcomes, so the placeholder appears once any
                // answer arrives and the list is empty.
                ticketList.setEmptyView(emptyView);

                HttpUtils.onErrorResponse(error);

                Log.w(TicketHistoryActivity.this.getLocalClassName(),
                        "Get ticket history error.", error);
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                });
                // On failure the adapter stays attached, so rows already loaded stay visible.
                adapter.notifyDataSetChanged();
            }
        };
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_ticket_history, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean is = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                // Up just finishes, returning to whichever activity launched this one.
                finish();
                break;
            default:
                is = super.onOptionsItemSelected(item);
                break;
        }
        return is;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every pending page request, since createRequest tags them all with this class
        // name, so their listeners are not called after destruction.
        App.get().getRequestQueue().cancelAll(this.getLocalClassName());
    }

    @Override
    public void onRefresh() {
        // Both counters are reset so scrolling can fetch page 1 again after the list is replaced.
        // No spinner is posted here, because this method is reached from the swipe gesture, which
        // shows its own.
        page = 0;
        lastItemCount = 0;
        firstRequest = createRequest(page);
        App.get().getRequestQueue().add(firstRequest);
    }

    /**
     * Passes 0 as the layout resource because getView inflates item_regular_bus_ticket itself.
     */
    class TicketAdapter extends ArrayAdapter<RegularBusTicket> {

        public TicketAdapter(Context context) {
            super(context, 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final RegularBusTicket ticket = getItem(position);

            ViewHolder holder;
            // New rows inflate the item layout and cache their four text views; recycled rows
            // reuse the ViewHolder stored in their tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getContext())
                        .inflate(R.layout.item_regular_bus_ticket,
                                parent, false);
                holder.pathView = (TextView) convertView.findViewById(R.id.path_name);
                holder.dayView = (TextView) convertView.findViewById(R.id.dept_at_day);
                holder.timeView = (TextView) convertView.findViewById(R.id.dept_at_time);
                holder.statusView = (TextView) convertView.findViewById(R.id.ticket_status);
                convertView.setTag(holder);
            }
            else {
                holder = (ViewHolder)convertView.getTag();
            }

            holder.pathView.setText(ticket.getPathName());
            holder.dayView.setText(ticket.getDepartureAtDay());
            holder.timeView.setText(ticket.getDepartureAtRelative());
            // getStatus gives a string resource id, resolved through the activity's getString.
            holder.statusView.setText(getString(ticket.getStatus()));
            return convertView;
        }

        class ViewHolder {
            TextView pathView;
            TextView dayView;
            TextView timeView;
            TextView statusView;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, RegularBusTicketActivity.class);
        // The ticket is read through the list's own adapter, so the position always matches the
        // row shown.
        intent.putExtra("BusContract", ((RegularBusTicket)parent.getItemAtPosition(position)).toJson());
        startActivity(intent);
    }
}
