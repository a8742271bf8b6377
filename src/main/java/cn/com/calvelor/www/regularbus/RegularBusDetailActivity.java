/*
 * Shows one regular bus route: the bus passed in the launching Intent, a reserve button, and its
 * departure and destination station lists. The activity fetches the route's stations once in
 * onCreate and keeps that request so it can be sent again when a login-succeeded local broadcast
 * arrives. Each response feeds the bus and the departure list to RegularBusFragment and each
 * station list to its StationListFragment. The activity also keeps both lists so the menu can open
 * the path screen. RegularBusFragment sends the user to login or ticket purchase, and also acts as
 * the success and error listener for a ticket request.
 */
package cn.com.calvelor.www.regularbus;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.NavUtils;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.calvelor.www.App;
import cn.com.calvelor.www.BaseActionBarActivity;
import cn.com.calvelor.www.R;
import cn.com.calvelor.www.account.AccountActivity;
import cn.com.calvelor.www.common.http.BaseJsonObjectRequest;
import cn.com.calvelor.www.common.http.HttpUtils;
import cn.com.calvelor.www.models.ServerErrorMessage;
import cn.com.calvelor.www.models.regularbus.RegularBus;
import cn.com.calvelor.www.models.regularbus.Station;
import cn.com.calvelor.www.user.UserLoginActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.balysv.materialripple.MaterialRippleLayout;
import com.gc.materialdesign.views.ButtonFloat;
import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the success listener of its own stations request, so onResponse below runs on the main
 * thread when the route's stations arrive.
 */
public class RegularBusDetailActivity extends BaseActionBarActivity implements Response.Listener<JSONObject> {

    /**
     * Update broadcast action name; the receiver below actually listens for the login action
     * string.
     */
    public static final String ACTION_UPDATE = "ActionUpdate";
    public static final String REGULAR_BUS = "RegularBus";
    private ProgressBarCircularIndeterminate progressBar;
    private RegularBusFragment regularBusFragment;
    private StationListFragment departureFragment;
    private StationListFragment destinationFragment;
    /**
     * Null until the first stations response is parsed; the show-path menu item checks these for
     * null before using them.
     */
    private List<Station> departureList;
    private List<Station> destinationList;
    private RegularBus regularBus;
    /**
     * Built once in onCreate and added to the queue again by onRefresh, so every refresh asks for
     * the same route's stations.
     */
    private BaseJsonObjectRequest request;
    private BroadcastReceiver updateReceiver;

    public RegularBusDetailActivity() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regular_bus_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // After a restore the FragmentManager has already re-created the three fragments, so they
        // are found by container id; creating new ones here would stack duplicates in each
        // container.
        if (savedInstanceState != null) {
            regularBusFragment = (RegularBusFragment) getSupportFragmentManager().findFragmentById(R.id.regular_bus_container);
            departureFragment = (StationListFragment) getSupportFragmentManager().findFragmentById(R.id.departure_container);
            destinationFragment = (StationListFragment) getSupportFragmentManager().findFragmentById(R.id.destination_container);
        } else {
            regularBusFragment = new RegularBusFragment();
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.regular_bus_container, regularBusFragment)
                    .commit();

            departureFragment = new StationListFragment();
            // The title argument is required: StationListFragment.onCreateView reads it to fill
            // its header.
            Bundle b = new Bundle();
            b.putString(StationListFragment.TITLE, getString(R.string.title_departure));
            departureFragment.setArguments(b);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.departure_container, departureFragment)
                    .commit();

            destinationFragment = new StationListFragment();
            b = new Bundle();
            b.putString(StationListFragment.TITLE, getString(R.string.title_destination));
            destinationFragment.setArguments(b);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.destination_container, destinationFragment)
                    .commit();
        }
        progressBar = (ProgressBarCircularIndeterminate) findViewById(R.id.progress);

        // The launcher must put a RegularBus under REGULAR_BUS; the request URL below is built
        // from its id, e.g. id 42 gives "/bus_paths/42/stations".
        regularBus = (RegularBus) getIntent().getSerializableExtra(REGULAR_BUS);
        request = new BaseJsonObjectRequest(Request.Method.GET,
                "/bus_paths/" + regularBus.getId() + "/stations",
                null, this, createErrorListener());
        // Tagging with the local class name lets onStop cancel this request together with any
        // others sharing the tag.
        request.setTag(getLocalClassName());
        App.get().getRequestQueue().add(request);

        // A successful login triggers onRefresh, which resends the stations request.
        updateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onRefresh();
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ActionLoginSucceed");
        LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver, intentFilter);

    }

    private Response.ErrorListener createErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Shared error handling runs first, and then the spinner is hidden so a failed
                // load does not leave it spinning.
                HttpUtils.onErrorResponse(error);
                Log.w(getLocalClassName(), "Get regular bus error.", error);
                progressBar.setVisibility(View.GONE);
            }
        };
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Drops pending requests tagged with this activity's name, so their listeners do not run
        // on a screen that is no longer visible.
        App.get().getRequestQueue().cancelAll(getLocalClassName());
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the registration in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_regular_bus_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.action_show_path:
                // The path screen is opened only after a stations response has filled both lists;
                // before that the menu item does nothing.
                if (departureList != null && destinationList != null) {
                    Intent pathIntent = new Intent(this, RegularBusPathActivity.class);
                    pathIntent.putExtra("DepartureList",
                            Station.toJsonArray(departureList));
                    pathIntent.putExtra("DestinationList",
                            Station.toJsonArray(destinationList));
                    startActivity(pathIntent);
                }
                break;
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                break;
            default:
                result  = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onResponse(JSONObject response) {
        // The bus is handed to the fragment before parsing, so the reserve button reflects
        // isCanReserved even if the station JSON is malformed.
        progressBar.setVisibility(View.GONE);
        regularBusFragment.setRegularBus(regularBus);
        try {
            // The departure list goes to both RegularBusFragment (used for the reserve flow) and
            // the departure list fragment.
            departureList = Station.fromJsonArray(response.getJSONArray("departure").toString());
            regularBusFragment.setDepartureList(departureList);
            departureFragment.setStationList(departureList);

            // If "departure" is missing, the exception skips this line, so the destination list is
            // left unchanged.
            destinationList = Station.fromJsonArray(response.getJSONArray("destination").toString());
            destinationFragment.setStationList(destinationList);
        } catch (JSONException e) {
            Log.w(getLocalClassName(), "JSONException", e);
        }
    }

    public void onRefresh() {
        App.get().getRequestQueue().add(request);
    }


    /**
     * Shows the bus summary and a reserve button. The button stays disabled until setRegularBus
     * enables it. It also listens for a ticket request that opens the ticket screen on success or
     * explains server errors.
     */
    public static class RegularBusFragment extends Fragment implements View.OnClickListener, Response.ErrorListener,Response.Listener<JSONObject> {

        private static final String SCHEDULE_PATH_PATTERN = "/bus_path_schedule/{0}";
        private static final String DEPARTURE_PREFS_NAME = "LocalDepartureStation";
        private TextView nameText;
        private TextView deptDayText;
        private TextView deptTimeText;
        private TextView distanceText;
        private ButtonFloat reserveButton;
        private RegularBus regularBus;
        private MaterialDialog progressDialog;
        private SharedPreferences prefs;
        private String tag;
        private List<Station> departureList;

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            // Preferences are opened here because onAttach is the first callback that supplies a
            // Context.
            this.prefs = activity.getSharedPreferences(DEPARTURE_PREFS_NAME, Context.MODE_PRIVATE);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            tag = getActivity().getLocalClassName();
            View view = inflater.inflate(R.layout.fragment_regular_bus_detail, container, false);
            nameText = (TextView) view.findViewById(R.id.name);
            deptDayText = (TextView) view.findViewById(R.id.dept_at_day);
            deptTimeText = (TextView) view.findViewById(R.id.dept_at_time);
            distanceText = (TextView) view.findViewById(R.id.distance);
            reserveButton = (ButtonFloat) view.findViewById(R.id.reserve_btn);
            reserveButton.setOnClickListener(this);
            // Disabled until setRegularBus decides from isCanReserved whether reserving is
            // allowed.
            reserveButton.setEnabled(false);
            progressDialog = new MaterialDialog.Builder(getActivity())
                    .content(R.string.please_wait)
                    .progress(true, 0)
                    .build();
            return view;
        }

        public void setDepartureList(List<Station> departureList) {
            this.departureList = departureList;
        }

        /**
         * The bus is always stored, but views are touched only when the fragment is attached; the
         * price line is formatted with the pattern RegularBus chooses for the actual price.
         */
        public void setRegularBus(RegularBus regularBus) {
            this.regularBus = regularBus;
            if (isAdded()) {
                reserveButton.clearAnimation();
                reserveButton.setEnabled(regularBus.isCanReserved());
                nameText.setText(regularBus.getName());
                deptDayText.setText(regularBus.getDeptAtDay());
                deptTimeText.setText(regularBus.getDeptAtTime());
                distanceText.setText(getString(RegularBus.getPricePatternResource(regularBus.getActualPrice()), regularBus.getActualPrice()));
            }
        }

        @Override
        public void onClick(View v) {
            // Nothing happens until the activity's stations response has supplied both the bus and
            // the departure list.
            if (regularBus != null && departureList != null) {
                if (App.get().getCurrentUser().isAnonymous()) {
                    /** intent to login. */
                    if (isAdded()) {
                        Intent intent = new Intent(getActivity(), UserLoginActivity.class);
                        // The caller's class is passed along to the login screen, likely as its
                        // parent activity.
                        intent.putExtra("ParentActivityClass", getActivity().getClass());
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(getActivity(), BuyTicketActivity.class);
                    Bundle b = new Bundle();
                    // The cast requires the list built by Station.fromJsonArray to be an ArrayList
                    // at runtime.
                    b.putSerializable("DepartureList", (ArrayList<Station>) departureList);
                    b.putSerializable("RegularBus", regularBus);
                    intent.putExtras(b);
                    startActivity(intent);
                }
            }

        }

        /**
         * Builds one entry per departure station, in list order; departureList must be non-null.
         */
        private CharSequence[] getStationNames() {
            CharSequence[] cs = new CharSequence[departureList.size()];
            for (int i=0; i < departureList.size(); i++) {
                cs[i] = departureList.get(i).getName();
            }
            return cs;
        }

        @Override
        public void onResponse(JSONObject response) {
            // Dismissing first keeps the wait dialog from covering the ticket screen.
            progressDialog.dismiss();
            Log.d(getActivity().getLocalClassName(), response.toString());
            Intent intent = new Intent(getActivity(), RegularBusTicketActivity.class);
            // The raw response JSON is passed on as a string for the ticket screen to parse.
            intent.putExtra("BusContract", response.toString());
            intent.putExtra("IsNewTicket", true);
            startActivity(intent);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            progressDialog.dismiss();
            HttpUtils.onErrorResponse(error, new HttpUtils.OnServerErrorListener() {
                @Override
                public void onServerError(int statusCode, ServerErrorMessage errorMessage) {
                    switch (errorMessage.getCode()) {
                        // Server code 10101 opens a payment dialog with the server's message;
                        // agreeing opens AccountActivity. All other codes show the message as a
                        // toast.
                        case 10101:
                            new MaterialDialog.Builder(getActivity())
                                    .title(R.string.title_pay)
                                    .content(errorMessage.getMessage())
                                    .positiveText(R.string.agree)
                                    .negativeText(R.string.disagree)
                                    .callback(new MaterialDialog.ButtonCallback() {
                                        @Override
                                        public void onPositive(MaterialDialog dialog) {
                                            Intent intent = new Intent(getActivity(), AccountActivity.class);
                                            startActivity(intent);
                                        }
                                    })
                                    .show();
                            break;
                        default:
                            // The application context is used so the toast still works if the
                            // fragment has been detached.
                            Toast.makeText(App.get(), errorMessage.getMessage(), Toast.LENGTH_LONG).show();
                            break;
                    }
                }
            });
        }
    }

    /**
     * Renders a titled, clickable list of stations into its own layout, rebuilt from scratch each
     * time a new list arrives.
     */
    public static class StationListFragment extends Fragment implements View.OnClickListener {


        public static final String TITLE  = "stations_title";
        private ViewGroup container;
        private LayoutInflater inflater;
        private TextView header;


        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                                 @Nullable Bundle savedInstanceState) {
            // The inflater and root are kept because setStationList inflates rows later, outside
            // onCreateView; it must not be called before this has run.
            this.inflater = inflater;
            container = (ViewGroup) inflater.inflate(R.layout.fragment_station_list, container, false);
            this.container = container;
            header = (TextView) inflater.inflate(R.layout.station_list_header, this.container, false);
            header.setText(getArguments().getString(TITLE));
            this.container.addView(header);
            return this.container;
        }


        public void setStationList(List<Station> stations) {
            // Clearing everything and re-adding the header keeps the title first and prevents
            // duplicate rows on refresh.
            container.removeAllViews();
            container.addView(header);
            for (Station station : stations) {
                MaterialRippleLayout itemView = (MaterialRippleLayout) inflater
                        .inflate(R.layout.item_station, container, false);
                TextView name = (TextView) itemView.findViewById(R.id.name);
                TextView arrivedAt = (TextView) itemView.findViewById(R.id.arrived_at);
                name.setText(station.getName());
                arrivedAt.setText(station.getArrivedAt());
                // The Station is stored as a view tag so the shared click handler can recover
                // which station was tapped.
                itemView.getChildView().setTag(station);
                itemView.setOnClickListener(this);
                container.addView(itemView);
            }

        }

        @Override
        public void onClick(View view) {
            // The tag is set by setStationList; the screen opens only while the fragment is
            // attached to an activity.
            Station station = (Station) view.getTag();
            if (isAdded()) {
                Intent intent = new Intent(getActivity(), RegularBusStationActivity.class);
                intent.putExtra("RegularStation", station);
                startActivity(intent);
            }
        }

    }
}
