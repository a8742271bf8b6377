/*
 * Shows one vote path handed over in the intent and lets a signed-in user vote for it or withdraw
 * the vote. onCreate fills the name, departure time and distance fields and builds a departure
 * list and a destination list, each a header row followed by one clickable row per station. The
 * activity is its own click, response and error listener. The vote button sends PUT, or DELETE
 * when the path's applied value is 2, and any successful response navigates up with the
 * ActionRefreshVoteList action. Requests are tagged with the activity's local class name and
 * cancelled in onStop.
 */
package cn.com.calvelor.www.regularbus;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.calvelor.www.App;
import cn.com.calvelor.www.BaseActionBarActivity;
import cn.com.calvelor.www.R;
import cn.com.calvelor.www.common.http.BaseJsonObjectRequest;
import cn.com.calvelor.www.common.http.HttpUtils;
import cn.com.calvelor.www.models.regularbus.Station;
import cn.com.calvelor.www.models.regularbus.VotePath;
import cn.com.calvelor.www.user.UserLoginActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.balysv.materialripple.MaterialRippleLayout;
import com.gc.materialdesign.views.ButtonFloat;

import java.text.MessageFormat;
import java.util.List;

import org.json.JSONObject;

public class RegularBusVotePathDetailActivity extends BaseActionBarActivity
    implements View.OnClickListener, Response.ErrorListener, Response.Listener<JSONObject> {

    private static final String VOTE_PATHS_URL = "/buses/vote_paths/{0}";
    /**
     * Extra key for the serialized VotePath this screen displays.
     */
    public static final String VOTE_PATH = "RegularBusVotePath";

    private VotePath votePath;

    @Override protected void onCreate(Bundle savedInstializedState) {
        super.onCreate(savedInstializedState);
        setContentView(R.layout.activity_regular_bus_vote_path_detail);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Put there by RegularBusVoteListFragment.onItemClick under the VOTE_PATH key.
        votePath = (VotePath) getIntent().getSerializableExtra(VOTE_PATH);

        TextView nameView = (TextView) findViewById(R.id.name);
        TextView deptAtView = (TextView) findViewById(R.id.dept_at);
        TextView distanceView = (TextView) findViewById(R.id.distance);

        ViewGroup departureContainer = (ViewGroup) findViewById(R.id.departure_container);
        // Inflated against the container for layout params but attached by hand, so the header
        // sits above the station rows added next.
        TextView departureHeaderView = (TextView)
            LayoutInflater.from(this).inflate(R.layout.station_list_header, departureContainer, false);
        departureHeaderView.setText(R.string.title_departure);
        departureContainer.addView(departureHeaderView);
        setStationList(departureContainer, votePath.getDepartures());

        ViewGroup destinationContainer = (ViewGroup) findViewById(R.id.destination_container);
        TextView destinationHeaderView = (TextView)
            LayoutInflater.from(this).inflate(R.layout.station_list_header, destinationContainer, false);
        destinationHeaderView.setText(R.string.title_destination);
        destinationContainer.addView(destinationHeaderView);
        setStationList(destinationContainer, votePath.getDestinations());

        ButtonFloat voteButton = (ButtonFloat) findViewById(R.id.vote_btn);
        voteButton.setBackgroundColor(getResources().getColor(R.color.accent_material_dark));
        voteButton.setOnClickListener(this);
        // The enabled state comes from canVote. An applied value of 2 swaps the icon to a close
        // glyph, matching the DELETE that onClick sends for that value.
        voteButton.setEnabled(votePath.canVote());
        if (votePath.getApplied() == 2) {
            voteButton.getIcon().setImageResource(R.drawable.ic_close_white_24dp);
        }

        nameView.setText(votePath.getName());
        deptAtView.setText(votePath.getDeptAt());
        distanceView.setText(String.valueOf(votePath.getDistance()));
    }

    /**
     * Adds one item_station row per station in list order; an empty list adds nothing beyond the
     * header. Each row's child view is tagged with its Station, so the station_item case in
     * onClick can read it back from the clicked view, and this activity is set as the row's click
     * listener.
     */
    public void setStationList(ViewGroup parent, List<Station> stations) {
        for (Station station : stations) {
            MaterialRippleLayout rippleLayout = (MaterialRippleLayout)
                LayoutInflater.from(this).inflate(R.layout.item_station, parent, false);
            TextView nameView = (TextView) rippleLayout.findViewById(R.id.name);
            TextView arrivedAtView = (TextView) rippleLayout.findViewById(R.id.arrived_at);
            nameView.setText(station.getName());
            arrivedAtView.setText(station.getArrivedAt());
            rippleLayout.getChildView().setTag(station);
            rippleLayout.setOnClickListener(this);
            parent.addView(rippleLayout);
        }
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_regular_bus_vote_paht_detail, menu);
        return true;
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                return true;
            case R.id.action_show_path:
                if (votePath != null) {
                    Intent intent = new Intent(this, RegularBusPathActivity.class);
                    // Stations are passed as JSON arrays, together with this class so the path
                    // screen can return here.
                    intent.putExtra("DepartureList", Station.toJsonArray(votePath.getDepartures()));
                    intent.putExtra("DestinationList", Station.toJsonArray(votePath.getDestinations()));
                    intent.putExtra("ParentActivityClass", this.getClass());
                    startActivity(intent);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override public void onClick(View view) {
        switch (view.getId()) {
            case R.id.vote_btn:
                // Anonymous users go to login, with RegularBusActivity given as the class to
                // return to rather than this screen.
                if (App.get().getCurrentUser().isAnonymous()) {
                    Intent intent = new Intent(this, UserLoginActivity.class);
                    intent.putExtra("ParentActivityClass", RegularBusActivity.class);
                    startActivity(intent);
                } else {
                    Request request;
                    // Both cases use the same URL, keyed by the path id: DELETE when applied is 2,
                    // otherwise PUT. No body is sent, and this activity handles both outcomes.
                    if (votePath.getApplied() == 2) {
                        request = new BaseJsonObjectRequest(
                            Request.Method.DELETE,
                            MessageFormat.format(VOTE_PATHS_URL, votePath.getId()),
                            null,
                            this,
                            this)
                            .setTag(getLocalClassName());
                    } else {
                        request = new BaseJsonObjectRequest(
                            Request.Method.PUT,
                            MessageFormat.format(VOTE_PATHS_URL, votePath.getId()),
                            null,
                            this,
                            this)
                            .setTag(getLocalClassName());
                    }
                    App.get().getRequestQueue().add(request);
                }
                break;
            case R.id.station_item:
                // The tag is the Station set in setStationList.
                Station station = (Station) view.getTag();
                Intent intent = new Intent(this, RegularBusStationActivity.class);
                intent.putExtra("RegularStation", station);
                intent.putExtra("ParentActivityClass", this.getClass());
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override protected void onStop() {
        super.onStop();
        // Cancels this screen's queued vote requests, so their listeners are not called after the
        // activity stops.
        App.get().getRequestQueue().cancelAll(getLocalClassName());
    }

    @Override public void onErrorResponse(VolleyError volleyError) {
        // Errors are only reported through HttpUtils; the screen stays open and votePath is
        // unchanged.
        HttpUtils.onErrorResponse(volleyError);
    }

    @Override
    public void onResponse(JSONObject response) {
        // The response body is ignored; any successful vote or withdrawal returns to the parent,
        // with ActionRefreshVoteList set as the up intent's action.
        Intent upIntent = NavUtils.getParentActivityIntent(this);
        upIntent.setAction("ActionRefreshVoteList");
        NavUtils.navigateUpTo(this, upIntent);
    }
}
