/*
 * Shows one regular-bus ticket parsed from the JSON in the BusContract extra: price, bus name,
 * plate, departure day and relative time, seat and departure station. Whether the ticket is
 * finished drives most of the screen. Unfinished tickets shimmer the bus name and day between
 * onStart and onStop, and their menu offers a refund and live location. Finished tickets show a
 * comment button that opens the comment screen. An existing comment, from the ticket or delivered
 * later through onNewIntent, replaces that button with a read-only comment fragment. A red-packet
 * extra opens a share dialog, and the refund sends a PUT that marks the contract breached.
 */
package cn.com.calvelor.www.regularbus;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.NavUtils;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.com.calvelor.www.App;
import cn.com.calvelor.www.BaseActionBarActivity;
import cn.com.calvelor.www.R;
import cn.com.calvelor.www.common.http.BaseJsonObjectRequest;
import cn.com.calvelor.www.home.TicketHistoryActivity;
import cn.com.calvelor.www.models.regularbus.RedPacket;
import cn.com.calvelor.www.models.regularbus.RegularBus;
import cn.com.calvelor.www.models.regularbus.RegularBusComment;
import cn.com.calvelor.www.models.regularbus.RegularBusTicket;
import cn.com.calvelor.www.share.ShareTool;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gc.materialdesign.views.ButtonFloat;
import com.google.gson.Gson;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

import java.text.MessageFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class RegularBusTicketActivity extends BaseActionBarActivity implements View.OnClickListener {
    /**
     * Extra keys: BusContract holds the ticket JSON, IsNewTicket a flag and RedPackage an optional
     * red-packet JSON; ActionShowComment is the intent action checked in onNewIntent.
     */
    public static final String BUS_CONTRACT = "BusContract";
    public static final String IS_NEW = "IsNewTicket";
    public static final String ACTION_SHOW_COMMENT = "ActionShowComment";
    public static final String RED_PACKAGE = "RedPackage";

    private RegularBusTicket ticket;
    private MaterialDialog progressDialog;
    private boolean isNewTicket;
    private ButtonFloat commentButton;

    private TextView pathNameView;
    private TextView departureDayView;


    /**
     * Started in onStart and cancelled in onStop, in both cases only for unfinished tickets.
     */
    private Shimmer titleShimmer;
    private Shimmer dateShimmer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_regular_bus_ticket);

        titleShimmer = new Shimmer();
        titleShimmer.setDuration(500L);

        dateShimmer = new Shimmer();
        dateShimmer.setDuration(500L);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_white_24dp);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Indeterminate wait dialog, shown while the refund request runs and dismissed on its
        // success or error.
        progressDialog = new MaterialDialog.Builder(this)
                .content(R.string.please_wait)
                .progress(true, 0)
                .build();


        String ticketInfo = getIntent().getStringExtra(BUS_CONTRACT);
        Log.d(getLocalClassName(), ticketInfo);
        ticket = RegularBusTicket.fromJson(ticketInfo);
        isNewTicket = getIntent().getBooleanExtra(IS_NEW, false);
        // A new ticket sends a local broadcast with the ActionLoginSucceed action, the same one
        // sent after a successful refund.
        if (isNewTicket) {
            LocalBroadcastManager.getInstance(App.get()).sendBroadcast(new Intent("ActionLoginSucceed"));
        }

        ((TextView) findViewById(R.id.amount)).setText(
                getString(RegularBus.getPricePatternResource(ticket.getAmount()), ticket.getAmount()));

        pathNameView = ((TextView) findViewById(R.id.path_name));
        // Despite the view's id, it shows the bus name after a fixed label.
        pathNameView.setText("车辆编号:"+ticket.getBusName());

        ((TextView) findViewById(R.id.plate)).setText(ticket.getBusPlate());

        departureDayView = (TextView) findViewById(R.id.dept_at_day);
        departureDayView.setText(ticket.getDepartureAtDay());

        ((TextView) findViewById(R.id.dateTimeText)).setText(ticket.getDepartureAtRelative());

        //hide bus information
        ((TextView) findViewById(R.id.busNameLabel)).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.bus_name)).setVisibility(View.GONE);

        //display seat number
        ((TextView) findViewById(R.id.seat_number)).setText(ticket.getSeat());

        TextView deptTitlePlace = (TextView) findViewById(R.id.dept_station);
        // Both the departure station name and its arrival time come from ticket.getDeparture();
        // when that is null, the matching title labels are set INVISIBLE, so they keep their space
        // in the layout.
        if (ticket.getDeparture() != null) {
            deptTitlePlace.setText(ticket.getDeparture().getName());
        } else {
            findViewById(R.id.dept_station_title).setVisibility(View.INVISIBLE);
        }

        TextView arrivedAt = (TextView) findViewById(R.id.arrived_at);
        if (ticket.getDeparture() != null) {
            arrivedAt.setText(ticket.getDeparture().getArrivedAt());
        } else {
            findViewById(R.id.depart_time_title).setVisibility(View.INVISIBLE);
        }

        commentButton = (ButtonFloat) findViewById(R.id.comment_button);
        commentButton.setBackgroundColor(getResources().getColor(R.color.accent_material_light));
        // The click listener is attached only for finished tickets, so onClick can open the
        // comment screen only for them.
        if (ticket.isFinished()) {
            commentButton.setVisibility(View.VISIBLE);
            commentButton.setOnClickListener(this);
        }

        // Checked after the finished branch, so an existing comment hides the button even for a
        // finished ticket.
        if (ticket.hasComment()) {
            commentButton.setVisibility(View.GONE);
            RegularBusCommentFragment commentFragment = RegularBusCommentFragment.newInstance(ticket.getComment().toJson());
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.comment_container, commentFragment)
                    .commit();
        }

        String redPackageJson = getIntent().getStringExtra(RED_PACKAGE);
        // The red-packet dialog cannot be closed by touching outside it. Its positive button
        // shares the packet's title, description, image and link with the Sina option hidden, and
        // its negative button just closes it.
        if (redPackageJson != null) {
            final RedPacket packet =  new Gson().fromJson(redPackageJson, RedPacket.class);
            new MaterialDialog.Builder(this)
                    .title(packet.getTitle())
                    .content(packet.getDescription())
                    .iconRes(R.drawable.ic_red_package)
                    .positiveText("给好友发红包")
                    .negativeText("不发红包")
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            ShareTool shareTool = new ShareTool(RegularBusTicketActivity.this);
                            shareTool.isShowSina(false);
                            shareTool.setTitle(packet.getWechatTitle());
                            shareTool.setDescription(packet.getWechatDesc());
                            shareTool.setImgUrl(packet.getWechatImg());
                            shareTool.setLink(packet.getLink());
                            shareTool.shareTo();
                        }
                    })
                    .show().setCanceledOnTouchOutside(false);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!ticket.isFinished()){
            titleShimmer.cancel();
            dateShimmer.cancel();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!ticket.isFinished()){
            // The casts require both views to be ShimmerTextView in the layout; a plain TextView
            // would throw ClassCastException here.
            titleShimmer.start((ShimmerTextView)pathNameView);
            dateShimmer.start((ShimmerTextView)departureDayView);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_regular_bus_ticket, menu);

        // Finished tickets lose the refund and show-location menu items.
        if (ticket.isFinished()) {
            menu.removeItem(R.id.action_breach_ticket);
            menu.removeItem(R.id.action_show_location);
        }

        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        // Back is handled like the home button: with a comment it goes up to the ticket history
        // screen, otherwise to the declared parent.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (ticket.hasComment()) {
                NavUtils.navigateUpTo(RegularBusTicketActivity.this, new Intent(RegularBusTicketActivity.this, TicketHistoryActivity.class));
            } else {
                NavUtils.navigateUpFromSameTask(this);
            }
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                if (ticket.hasComment()) {
                    NavUtils.navigateUpTo(RegularBusTicketActivity.this, new Intent(RegularBusTicketActivity.this, TicketHistoryActivity.class));
                } else {
                    NavUtils.navigateUpFromSameTask(this);
                }
                break;
            // Refund flow: confirm in a dialog, then PUT {"state":"breached"} to
            // /bus_contracts/{id}. On success the wait dialog closes, the ActionLoginSucceed
            // broadcast goes out and the screen navigates up. On error it only closes the dialog
            // and logs, and the screen stays open.
            case R.id.action_breach_ticket:
                new MaterialDialog.Builder(this)
                        .title(R.string.return_a_ticket_title)
                        .content(R.string.return_a_ticket_content)
                        .positiveText(R.string.return_a_ticket)
                        .negativeText(R.string.disagree)
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                super.onPositive(dialog);
                                progressDialog.show();
                                JSONObject body = new JSONObject();
                                try {
                                    body.put("state", "breached");
                                    BaseJsonObjectRequest jsonObjectRequest = new BaseJsonObjectRequest(Request.Method.PUT,
                                            MessageFormat.format("/bus_contracts/{0}", ticket.getId()),
                                            body,
                                            new Response.Listener<JSONObject>() {
                                                @Override
                                                public void onResponse(JSONObject response) {
                                                    progressDialog.dismiss();

                                                    LocalBroadcastManager.getInstance(App.get()).sendBroadcast(new Intent("ActionLoginSucceed"));

                                                    NavUtils.navigateUpFromSameTask(RegularBusTicketActivity.this);
                                                }
                                            }, new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            progressDialog.dismiss();

                                            Log.w(getLocalClassName(), error.getMessage(), error);

                                        }
                                    });

                                    // The tag is the class name, so requests from this screen can
                                    // be found through the request queue's tag-based methods.
                                    jsonObjectRequest.setTag(getLocalClassName());
                                    App.get().getRequestQueue().add(jsonObjectRequest);

                                } catch (JSONException e) {
                                    // body.put is the only call in this block that can throw
                                    // JSONException; when it does, no request is created.
                                    Log.w(getLocalClassName(), e.getMessage(), e);
                                }

                            }
                        })
                        .show();
                break;
            case R.id.action_show_location:
                // Forwards the original ticket JSON string, unchanged, to the location screen.
                Intent intent = new Intent(this, RegularBusLocationActivity.class);
                intent.putExtra(BUS_CONTRACT, getIntent().getStringExtra(BUS_CONTRACT));
                startActivity(intent);
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Only intents with ActionShowComment are handled; their RegularBusComment extra is the
        // JSON shown in a new comment fragment, which replaces any earlier one.
        if (ACTION_SHOW_COMMENT.equals(intent.getAction())) {
            isNewTicket = true;
            commentButton.setVisibility(View.GONE);
            RegularBusCommentFragment commentFragment = RegularBusCommentFragment.newInstance(intent.getStringExtra("RegularBusComment"));
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.comment_container, commentFragment)
                    .commit();
        }
    }

    @Override
    public void onClick(View v) {
        // Passes the ticket id to the comment screen as the TicketId extra.
        Intent intent = new Intent(this, RegularBusCommentActivity.class);
        intent.putExtra("TicketId", ticket.getId());
        startActivity(intent);
    }

    /**
     * Read-only view of one comment; create it through newInstance, because onCreateView reads the
     * RegularBusComment argument that newInstance sets, and getArguments is null otherwise.
     */
    public static class RegularBusCommentFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View root = inflater.inflate(R.layout.fragment_regular_bus_comment, container, false);

            RegularBusComment comment = RegularBusComment.fromJson(getArguments().getString("RegularBusComment"));

            RatingBar starBar = (RatingBar) root.findViewById(R.id.evaluateStars);
            TextView commentView = (TextView) root.findViewById(R.id.comment);

            // The comment's level is shown directly as the star rating.
            starBar.setRating(comment.getLevel());
            commentView.setText(comment.getComment());

            return root;
        }

        public static RegularBusCommentFragment newInstance(String comment) {
            Bundle args = new Bundle();
            args.putString("RegularBusComment", comment);
            RegularBusCommentFragment fragment = new RegularBusCommentFragment();
            fragment.setArguments(args);

            return fragment;
        }
    }
}
