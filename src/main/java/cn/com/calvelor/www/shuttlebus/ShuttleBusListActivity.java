/*
 * Lists shuttle bus routes in a pull-to-refresh list and manages the user's ticket for them.
 * onCreate loads routes from /shuttles/paths and the current ticket from /shuttles/ticket; a
 * received ticket is cached in private preferences under a per-user key and shown in
 * ShuttleBusTicketFragment, while a reply without one reveals the floating buy button. Buying asks
 * for confirmation in a dialog, POSTs to /shuttles/ticket and shows the returned ticket. The
 * fragmentPending and resumed flags gate showTicketFragment, so the automatic ticket view is added
 * at most once until Up resets it, and only while the activity is in the foreground. Tapping a
 * route opens its image screen.
 */
package cn.com.calvelor.www.shuttlebus;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.calvelor.www.App;
import cn.com.calvelor.www.BaseActionBarActivity;
import cn.com.calvelor.www.R;
import cn.com.calvelor.www.common.EmptyViewBuilder;
import cn.com.calvelor.www.common.http.BaseJsonObjectRequest;
import cn.com.calvelor.www.common.http.HttpUtils;
import cn.com.calvelor.www.models.ServerErrorMessage;
import cn.com.calvelor.www.models.User;
import cn.com.calvelor.www.models.shuttlebus.ShuttleBusPath;
import cn.com.calvelor.www.models.shuttlebus.ShuttleBusTicket;
import cn.com.calvelor.www.user.UserLoginActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gc.materialdesign.views.ButtonFloat;

import java.text.MessageFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ShuttleBusListActivity extends BaseActionBarActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, ListView.OnItemClickListener {

    private ListView listView;
    private PathAdapter pathAdapter;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Built once in onCreate and re-added to the queue on every refresh.
     */
    private BaseJsonObjectRequest pathsRequest;
    /**
     * True while the ticket fragment may still be shown automatically; it is cleared after
     * showTicketFragment commits and set again when Up is pressed.
     */
    private boolean fragmentPending = true;
    /**
     * Starts true, then follows onResume and onPause, so ticket callbacks that arrive in the
     * background do not commit fragment transactions.
     */
    private boolean resumed = true;
    private MaterialDialog payDialog;
    /**
     * The ticket as a JSON string, received from the server or read from the cache, and parsed by
     * ShuttleBusTicket.fromJson.
     */
    private String ticket;
    private ButtonFloat buyTicketButton;
    /**
     * Used both as the preferences file name and as the key prefix; a user id of 7 gives the key
     * LocalShuttleBusTicket7.
     */
    private static final String TICKET_PREFS_NAME = "LocalShuttleBusTicket";
    private SharedPreferences ticketPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shuttle_bus_list);
        if (savedInstanceState != null) {
            // After recreation a restored ticket fragment may already sit on the back stack, so
            // automatic showing stays allowed only if the stack is empty.
            fragmentPending = getFragmentManager().getBackStackEntryCount() == 0;
        }


        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.inflateMenu(R.menu.main);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ticketPrefs = getSharedPreferences(TICKET_PREFS_NAME, MODE_PRIVATE);
        listView = (ListView) findViewById(R.id.shuttle_bus_list);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        buyTicketButton = (ButtonFloat) findViewById(R.id.buy_ticket_button);
        // INVISIBLE rather than GONE keeps its layout space, and it is revealed only when no
        // ticket is found.
        buyTicketButton.setVisibility(View.INVISIBLE);
        buyTicketButton.setBackgroundColor(getResources().getColor(R.color.accent_material_light));


        listView.setOnItemClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        buyTicketButton.setOnClickListener(this);
        refreshLayout.setColorSchemeResources(R.color.accent_material_light);

        payDialog = new MaterialDialog.Builder(this).content(R.string.please_wait).progress(true, 0).build();

        pathAdapter = new PathAdapter(this);
        listView.setAdapter(pathAdapter);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Top edge of the first on-screen row, or 0 when the list has no children.
                int topRowVerticalPosition =
                        (listView == null || listView.getChildCount() == 0) ? 0 : listView.getChildAt(0).getTop();
                // Swipe refresh is allowed only at the very top: with row 0 first but its top at
                // -30 px the list is mid-scroll, so the gesture scrolls instead of refreshing.
                refreshLayout.setEnabled(firstVisibleItem == 0 && topRowVerticalPosition >= 0);
            }
        });

        // onRefresh reuses this same request object, so its listeners are the ones built here.
        pathsRequest = new BaseJsonObjectRequest(Request.Method.GET, "/shuttles/paths", null, createPathsListener(), createPathsErrorListener());
        pathsRequest.setTag(getLocalClassName());

        BaseJsonObjectRequest ticketRequest = new BaseJsonObjectRequest(Request.Method.GET, "/shuttles/ticket", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d(getLocalClassName(), response.toString());
                try {
                    SharedPreferences.Editor editor = ticketPrefs.edit();
                    User currentUser = App.get().getCurrentUser();
                    // A response without a ticket field means the user has none, so the cached
                    // ticket is dropped and buying is offered.
                    if (response.has("ticket")) {
                        ticket = response.getString("ticket");
                        editor.putString(TICKET_PREFS_NAME + currentUser.getId(), ticket).commit();
                        showTicketFragment();
                    } else {
                        editor.remove(TICKET_PREFS_NAME + currentUser.getId()).commit();
                        buyTicketButton.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    Log.w(getLocalClassName(), e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // After the usual error handling, falls back to this user's cached ticket so it
                // can still be shown without a response.
                HttpUtils.onErrorResponse(error);
                User currentUser = App.get().getCurrentUser();
                ticket = ticketPrefs.getString(TICKET_PREFS_NAME + currentUser.getId(), null);
                if (ticket != null) {
                    showTicketFragment();
                } else {
                    buyTicketButton.setVisibility(View.VISIBLE);
                }

            }
        });
        App.get().getRequestQueue().add(ticketRequest.setTag(getLocalClassName()));

        // Starts the first route load.
        onRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        User currentUser = App.get().getCurrentUser();
        // Reads the cache on every resume, and only a ticket whose isAvailable() returns true is
        // shown automatically.
        ticket = ticketPrefs.getString(TICKET_PREFS_NAME + currentUser.getId(), null);
        if (ticket != null && ShuttleBusTicket.fromJson(ticket).isAvailable()) {
            showTicketFragment();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    private void showTicketFragment() {
        // Both checks matter: without fragmentPending each ticket callback and resume would stack
        // another fragment, and without resumed a commit could run after onPause.
        if (fragmentPending && resumed) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.container, ShuttleBusTicketFragment.newInstance(ticket))
                    .addToBackStack(null)
                    .commit();
            fragmentPending = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        App.get().getRequestQueue().cancelAll(getLocalClassName());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_shuttle_bus, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean done = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up first closes a shown ticket fragment and leaves the activity only when none
                // is stacked; either way automatic showing is re-enabled.
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStack();
                } else {
                    NavUtils.navigateUpFromSameTask(this);
                }
                fragmentPending = true;
                break;
            case R.id.action_show_ticket:
                // The menu action shows the ticket whatever the automatic-show flags say, and it
                // leaves fragmentPending unchanged.
                if (ticket != null) {
                    getFragmentManager().beginTransaction()
                            .replace(R.id.container, ShuttleBusTicketFragment.newInstance(ticket))
                            .addToBackStack(null)
                            .commit();
                } else {
                    Toast.makeText(App.get(), R.string.toast_no_shuttle_bus_ticket, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                done = super.onOptionsItemSelected(item);
        }

        return done;
    }

    @Override
    public void onClick(View v) {
        // Anonymous users are sent to login with this class passed as the ParentActivityClass
        // extra.
        if (App.get().getCurrentUser().isAnonymous()) {
            Intent loginIntent = new Intent(this, UserLoginActivity.class);
            loginIntent.putExtra("ParentActivityClass", getClass());
            startActivity(loginIntent);
        } else {
            new MaterialDialog.Builder(this)
                    .title(R.string.title_pay)
                    .content(MessageFormat.format(getString(R.string.content_pay), 2))
                    .positiveText(R.string.agree)
                    .negativeText(R.string.disagree)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            super.onPositive(dialog);
                            // The progress dialog and the disabled button cover the request in
                            // flight; both listeners of the pay request undo them.
                            payDialog.show();
                            App.get().getRequestQueue().add(createPayTicketRequest());
                            buyTicketButton.setEnabled(false);
                        }
                    })
                    .show();
        }
    }

    /**
     * POST with no body; on success the returned ticket is cached and shown as in the GET path,
     * then the buy button is hidden and re-enabled whatever the parse result.
     */
    private Request createPayTicketRequest() {
        return new BaseJsonObjectRequest(Request.Method.POST, "/shuttles/ticket", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                payDialog.dismiss();
                Log.d(getLocalClassName(), response.toString());
                User currentUser = App.get().getCurrentUser();
                try {
                    ticket = response.getString("ticket");
                    ticketPrefs.edit().putString(TICKET_PREFS_NAME + currentUser.getId(), ticket).commit();
                    showTicketFragment();
                } catch (JSONException e) {
                    Log.w(getLocalClassName(), e);
                }
                buyTicketButton.setVisibility(View.INVISIBLE);
                buyTicketButton.setEnabled(true);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                payDialog.dismiss();
                buyTicketButton.setEnabled(true);
                HttpUtils.onErrorResponse(error, new HttpUtils.OnServerErrorListener() {
                    @Override
                    public void onServerError(int statusCode, ServerErrorMessage responseBody) {
                        // Only a 400 reply has its server message shown to the user; other
                        // failures get just HttpUtils' default handling.
                        if (400 == statusCode) {
                            Toast.makeText(getApplicationContext(), responseBody.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                });

            }
        }).setTag(getLocalClassName());
    }

    @Override
    public void onRefresh() {
        if (pathsRequest != null) {
            // setRefreshing is posted to the layout's message queue, so it runs after the current
            // work, such as onCreate, has finished.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                }
            });
            // Both listeners stop the spinner, so every refresh ends it whether the load succeeds
            // or fails.
            App.get().getRequestQueue().add(pathsRequest);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The ShuttleBusPath is passed as a Serializable extra under the key ShuttleBusPath.
        ShuttleBusPath path = (ShuttleBusPath) parent.getItemAtPosition(position);
        Intent intent = new Intent(this, ShuttlePathImageActivity.class);

        Bundle bundle = new Bundle();
        bundle.putSerializable("ShuttleBusPath", path);
        intent.putExtras(bundle);
        startActivity(intent);


    }

    /**
     * Holds the four row views so a recycled row is bound without repeating findViewById.
     */
    class PathViewHolder {
        private TextView departTime;
        private TextView destTime;
        private TextView departName;
        private TextView destName;

        private PathViewHolder(View view) {
            departTime = (TextView) view.findViewById(R.id.depart_time);
            destTime = (TextView) view.findViewById(R.id.dest_time);
            departName = (TextView) view.findViewById(R.id.depart_name);
            destName = (TextView) view.findViewById(R.id.dest_name);
        }

        private void bindPath(ShuttleBusPath path) {
            // A null path leaves the row's previous text in place.
            if (path != null) {
                departTime.setText(path.getStartTime());
                destTime.setText(path.getEndTime());
                departName.setText(path.getStartStation());
                destName.setText(path.getEndStation());
            }
        }
    }

    class PathAdapter extends ArrayAdapter<ShuttleBusPath> {

        public PathAdapter(Context context) {
            // Resource 0 is never used because getView inflates its own row layout.
            super(context, 0, new ArrayList<ShuttleBusPath>());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PathViewHolder viewHolder;
            // New rows are inflated and tagged with their holder, and recycled rows reuse the
            // holder from their tag.
            if (convertView == null) {
                convertView = View.inflate(ShuttleBusListActivity.this, R.layout.item_shuttle_bus_material, null);
                viewHolder = new PathViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (PathViewHolder) convertView.getTag();
            }

            viewHolder.bindPath(getItem(position));

            return convertView;
        }
    }

    private Response.Listener<JSONObject> createPathsListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The empty view is set only once a response arrives, so no empty message
                    // shows during the first load.
                    View emptyView = EmptyViewBuilder.build(
                            findViewById(R.id.empty),
                            R.string.empty_shuttles,
                            R.drawable.ic_directions_bus_grey250_48dp
                    );

                    listView.setEmptyView(emptyView);
                    refreshLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.setRefreshing(false);
                        }
                    });
                    // The shuttle_paths field holds a JSON array as a string, and the adapter
                    // contents are replaced, not merged.
                    ArrayList<ShuttleBusPath> paths = (ArrayList<ShuttleBusPath>) ShuttleBusPath.fromJsonArray(response.getString("shuttle_paths"));
                    pathAdapter.clear();
                    pathAdapter.addAll(paths);
                } catch (JSONException e) {
                    Log.w(getLocalClassName(), e.toString());
                }
            }
        };
    }

    private Response.ErrorListener createPathsErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                HttpUtils.onErrorResponse(error);
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                });
                // On failure the empty view shows the error text instead; if earlier routes are
                // still in the adapter, they stay on screen and this view stays hidden.
                View emptyView = EmptyViewBuilder.build(
                        findViewById(R.id.empty),
                        R.string.error_shuttles,
                        R.drawable.ic_directions_bus_grey250_48dp
                );
                listView.setEmptyView(emptyView);
            }
        };
    }

}
