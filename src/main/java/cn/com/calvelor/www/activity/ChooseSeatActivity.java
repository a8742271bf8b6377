/*
 * Shows the seats of a reserved trip as a list whose rows hold four seats each, and lets the user
 * pick one free seat to lock on the server. Seat statuses come from the serialized ReserveSeatInfo
 * in the "data" extra. Tapping a status-1 seat makes it the only status-2 seat and stores it in
 * selectedSeat. The confirm menu item then sends a day or month lock through ContractManager,
 * answered by lockSeatListener. On error -20001 the user may pay the contract named in the error
 * data; the summary for it returns as a PayContractMultiSummaryEvent on the event bus, which opens
 * PaymentActivity.
 */
package cn.com.calvelor.www.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.core.AttachData;
import cn.com.calvelor.www.core.NormenexActivity;
import cn.com.calvelor.www.core.NormenexError;
import cn.com.calvelor.www.core.NormenexRequestListener;
import cn.com.calvelor.www.event.LockSeatEvent;
import cn.com.calvelor.www.event.PayContractMultiSummaryEvent;
import cn.com.calvelor.www.manager.ContractManager;
import cn.com.calvelor.www.model.PaymentContract;
import cn.com.calvelor.www.model.ReserveSeatInfo;
import cn.com.calvelor.www.model.SeatStatus;
import cn.com.calvelor.www.model.Station;
import cn.com.calvelor.www.model.UserInfo;
import cn.com.calvelor.www.response.PayContractMultiSummaryResponse;
import cn.com.calvelor.www.utils.UpyunUtils;

import com.google.common.eventbus.Subscribe;
import com.litesuits.common.utils.ToastUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import halo.views.halo.dialog.ConfirmDialogBuilder;
import halo.views.halo.dialog.ConfirmDialogCallback;

import java.util.ArrayList;
import java.util.List;

import yolu.tools.volley.VolleyError;
import yolu.tools.volley.toolbox.ImageLoader;

public class ChooseSeatActivity extends NormenexActivity {

    /**
     * Passed to getPayContractSummaryInfo and compared with event.getIsNext() in onEvent, so only
     * summaries requested from this screen open the payment page.
     */
    public static final int PAY_REQUEST_FLAG = 29;

    private UserInfo userInfo;

    private ListView seatListView;

    private SeatAdapter seatAdapter;

    private Resources resources;

    private ReserveSeatInfo reserveSeatInfo;

    private List<SeatStatus> seatStatuses;

    /**
     * Set in bindSeat whenever a status-2 seat is bound while userInfo is non-null. When nothing
     * is in selectedSeat, it lets the confirm item just finish the screen.
     */
    private SeatStatus mySeat;

    /**
     * The seat last tapped in SeatHolder.onClick; when non-null, the confirm item sends a lock
     * request for it.
     */
    private SeatStatus selectedSeat;

    /**
     * The user's avatar, cached after its first load so later rebinds of the status-2 seat skip
     * the network request.
     */
    private Bitmap headBitmap;

    /**
     * Shared by both the day lock and the month lock requests sent from onOptionsItemSelected.
     */
    private NormenexRequestListener<String> lockSeatListener = new NormenexRequestListener<String>() {

        @Override
        public void onResponse(String data, AttachData attach, NormenexError error) {
            onSeatLocked(data, attach, error);
        }

        public void onSeatLocked(String data, AttachData attach, NormenexError error) {

            // Hides the dialog shown in onOptionsItemSelected when the lock request was sent.
            dialog.dismiss();

            // A non-null data is the seat serial returned by the lock; it is carried in the event
            // together with the seat and schedules.
            if (data != null) {

                ToastUtil.getInstance().showToastLong(ChooseSeatActivity.this,
                        R.string.text_choose_seat_success);

                // LockType is read again from the launch extras so subscribers to LockSeatEvent
                // know which kind of lock was made.
                Bundle bundle = getIntent().getExtras();

                LockSeatEvent event = new LockSeatEvent();
                event.setIsLocked(true);
                event.setSeatSerial(data);
                event.setSeat(selectedSeat.getSeat());
                event.setLockedSchedules(reserveSeatInfo.getSchedules());
                event.setLockType(bundle.getInt("LockType"));
                getEventBus().post(event);

                finish();

            } else if (error != null) {

                String body = error.getData();

                // Code -20001 with a data body gets a pay-or-cancel dialog for the contract named
                // in that body; any other error only shows its message.
                if (-20001 == error.getCode() && body != null) {

                    new ConfirmDialogBuilder(ChooseSeatActivity.this)
                            .msg(error.getMessage())
                            .titleEnabled(false)
                            .cancelable(false)
                            .positive(R.string.go_pay_text)
                            .negative(R.string.order_cancel_text)
                            .show(new ConfirmDialogCallback() {
                                @Override
                                public boolean onConfirmDialogCallback(boolean isPositive) {

                                    // If the error data holds no contract_id, either button just
                                    // closes the dialog and nothing is sent.
                                    String contractId = error.getParamFromData("contract_id");

                                    if (contractId != null) {

                                        ContractManager contractManager = getContractManager();

                                        // Paying asks for the contract summary tagged with
                                        // PAY_REQUEST_FLAG; the reply arrives later through
                                        // onEvent rather than through a listener here.
                                        if (isPositive) {

                                            // 去支付
                                            contractManager.getPayContractSummaryInfo(contractId, PAY_REQUEST_FLAG);

                                        } else {

                                            // 取消付款
                                            contractManager.contractCancelPay(contractId, new NormenexRequestListener<String>() {

                                                @Override
                                                public void onResponse(String data, AttachData attach, NormenexError error) {
                                                    onCancelPayResult(data, attach, error);
                                                }

                                                public void onCancelPayResult(String data, AttachData attach, NormenexError error) {

                                                    if (dialog != null && dialog.isShowing()) {
                                                        dialog.dismiss();
                                                    }

                                                    if (data != null) {
                                                        ToastUtil.getInstance().showToastLong(ChooseSeatActivity.this,
                                                                R.string.toast_order_cancel_success_text);
                                                    } else if (error != null) {
                                                        ToastUtil.getInstance().showToastLong(ChooseSeatActivity.this, error.getMessage());
                                                    }

                                                }
                                            });

                                        }

                                        // Shown for both buttons; onEvent dismisses it after a pay
                                        // summary, onCancelPayResult after a cancel.
                                        dialog.show();

                                    }

                                    // Returning true for either button closes the dialog even when
                                    // no contract id was found.
                                    return true;
                                }
                            });

                } else {
                    ToastUtil.getInstance().showToastLong(ChooseSeatActivity.this, error.getMessage());
                }
            }
        }
    };

    private ImageLoader.ImageListener headImageListener = new ImageLoader.ImageListener() {
        @Override
        public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate) {
            // Calls that carry no bitmap yet are ignored, so the placeholder stays.
            if (imageContainer != null && imageContainer.getBitmap() != null) {
                headBitmap = imageContainer.getBitmap();
                // Posting to the handler redraws the list, so bindSeat runs again and picks up
                // headBitmap.
                refreshHandler.sendEmptyMessage(0);
            }
        }

        @Override
        public void onErrorResponse(VolleyError volleyError) {
        }
    };

    /**
     * Any message, whatever its what value, redraws every visible row.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            seatAdapter.notifyDataSetChanged();

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_choice_seat);

        // Registration lets onEvent receive PayContractMultiSummaryEvent posts.
        getEventBus().register(this);

        resources = getResources();

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(resources.getString(R.string.bus_choose_seat));
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Kept for bindSeat, which shows this user's name, gender border and avatar on status-2
        // seats.
        userInfo = getAccountManager().getAccount().getUser();

        seatListView = (ListView) findViewById(R.id.seat_list_view);
        seatListView.setEmptyView(findViewById(R.id.empty_list_view));

        seatStatuses = new ArrayList<>();
        seatAdapter = new SeatAdapter();

        // The header is added before setAdapter, as ListView on older Android versions requires.
        View headView = View.inflate(this, R.layout.header_choice_seat_head, null);
        seatListView.addHeaderView(headView);

        seatListView.setAdapter(seatAdapter);

        Bundle bundle = getIntent().getExtras();

        // Without a "data" extra, reserveSeatInfo stays null and the list stays empty, so the
        // empty view is shown.
        if (bundle != null && bundle.containsKey("data")) {

            reserveSeatInfo = (ReserveSeatInfo) bundle.getSerializable("data");

            if (reserveSeatInfo.getSeatStatuses() != null) {
                seatStatuses.addAll(reserveSeatInfo.getSeatStatuses());
                seatAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_ascertain, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            case R.id.menu_ascertain:

                // A newly picked seat is locked; with no pick but an existing status-2 seat the
                // screen just closes; otherwise the tap does nothing.
                if (selectedSeat != null) {

                    Bundle bundle = getIntent().getExtras();
                    int lockType = bundle.getInt("LockType");

                    ContractManager contractManager = getContractManager();

                    // LockType 1 locks the seat for the schedules in reserveSeatInfo; any other
                    // value locks it for a whole month, using the LineId, Year and Month extras.
                    if (lockType == 1) {

                        contractManager.setLockSeatsForday(reserveSeatInfo.getSchedules(),
                                selectedSeat.getSeat(), 1, lockSeatListener);

                    } else {
                        String lineId = bundle.getString("LineId");
                        int year = bundle.getInt("Year");
                        int month = bundle.getInt("Month");

                        contractManager.setLockSeatsFormonth(lineId, year, month,
                                selectedSeat.getSeat(), 1, lockSeatListener);
                    }

                    // Stays visible until lockSeatListener dismisses it.
                    dialog.show();


                } else if (mySeat != null) {
                    finish();
                }

                break;
        }

        // Every item, including the ones handled above, is also passed on to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Subscribe
    public void onEvent(PayContractMultiSummaryEvent event) {

        // Closes the dialog shown when the pay summary was requested.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        // Summaries requested with any other flag are left to other subscribers.
        if (event.getIsNext() == PAY_REQUEST_FLAG) {

            // 跳支付详情页
            PayContractMultiSummaryResponse response = event.getResponse();

            if (response != null) {

                // The contract and the route and station names are passed to PaymentActivity as
                // extras; this screen stays open underneath.
                PaymentContract paymentContract = response.generatePaymentContract();

                Station departStation = response.getDeparture();
                Station destStation = response.getDestination();

                Bundle bundle = new Bundle();
                bundle.putString("PathFirstName", response.getDepartureName());
                bundle.putString("PathLastName", response.getDestinationName());
                bundle.putString("DepartStationName", departStation.getShortName());
                bundle.putString("DestStationName", destStation.getShortName());
                bundle.putString("LineCode", response.getLineCode());
                bundle.putSerializable("PaymentContract", paymentContract);

                Intent intent = new Intent(ChooseSeatActivity.this, PaymentActivity.class);
                intent.putExtras(bundle);

                startActivity(intent);
            }
        }
    }


    /**
     * Maps rows to seats by index: each row covers four consecutive entries of seatStatuses.
     */
    class SeatAdapter extends BaseAdapter {

        /**
         * The order of these ids sets each seat's column, so column i shows seat row*4+i.
         */
        private int[] seatIds = {R.id.seat_a, R.id.seat_b, R.id.seat_c, R.id.seat_d};

        // one row holds four seats
        @Override
        public int getCount() {
            // Rounds up, so a partly filled last row still gets a row: 10 seats give 10/4+1 = 3
            // rows, 8 give 2, and 0 give 0, which shows the empty view.
            return seatStatuses.size() % 4 == 0 ? seatStatuses.size() / 4 : (seatStatuses.size() / 4) + 1;
        }

        @Override
        public Object getItem(int position) {
            // A row stands for four seats, not one object, so no item is returned.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Each newly inflated row gets a seat view and a SeatHolder stored as the tag of each
            // of its four containers; recycled rows reuse those holders and only rebind them.
            if (convertView == null) {

                convertView = View.inflate(ChooseSeatActivity.this, R.layout.item_passenger_seat, null);

                for (int i = 0; i < seatIds.length; i++) {

                    LinearLayout linearLayout = (LinearLayout) convertView.findViewById(seatIds[i]);
                    View seatView = View.inflate(ChooseSeatActivity.this, R.layout.item_seat, null);

                    linearLayout.setTag(new SeatHolder(seatView));
                    linearLayout.addView(seatView);
                }
            }

            TextView rowView = (TextView) convertView.findViewById(R.id.seat_row_num);
            // Row numbers shown to the user start at 1.
            rowView.setText("" + (position + 1));

            for (int i = 0; i < seatIds.length; i++) {

                LinearLayout linearLayout = (LinearLayout) convertView.findViewById(seatIds[i]);
                SeatHolder holder = (SeatHolder) linearLayout.getTag();

                // For example, row position 2 and column 3 give seat index 2*4+3 = 11.
                int seatPostion = position * 4 + i;

                // Slots past the end of the list in the last row are made INVISIBLE rather than
                // GONE, so the seats before them keep their column positions.
                if (seatPostion < seatStatuses.size()) {

                    linearLayout.setVisibility(View.VISIBLE);

                    holder.bindSeat(seatStatuses.get(seatPostion), seatPostion);

                } else {
                    linearLayout.setVisibility(View.INVISIBLE);
                }

            }

            return convertView;
        }
    }

    /**
     * Holds the views of one seat cell and handles taps on it; one holder is reused for whatever
     * seat its cell is bound to.
     */
    class SeatHolder implements View.OnClickListener {

        private SeatStatus seatStatus;

        private RoundedImageView headImage;

        private ProgressBar progressBar;

        private TextView nameView;

        private int position;

        private SeatHolder(View seatView) {

            headImage = (RoundedImageView) seatView.findViewById(R.id.head_img_view);
            progressBar = (ProgressBar) seatView.findViewById(R.id.head_progress_bar);

            nameView = (TextView) seatView.findViewById(R.id.head_passenger_name);

            seatView.setOnClickListener(this);
        }

        private void bindSeat(SeatStatus seatStatus, int position) {

            this.seatStatus = seatStatus;
            this.position = position;

            // Status 1 is drawn as selectable, 0 as not selectable, and 2 as this user's seat;
            // other status values change nothing in the view.
            switch (this.seatStatus.getStatus()) {
                case 1:
                    headImage.setImageResource(R.drawable.seat_header_normal_drawable);
                    headImage.setBorderColor(resources.getColor(R.color.color10));
                    nameView.setBackgroundResource(R.drawable.bg_textview_seat_gray);
                    nameView.setText("可选");
                    nameView.setTextColor(resources.getColor(R.color.white));

                    break;
                case 0:

                    headImage.setBorderColor(resources.getColor(R.color.color10));
                    headImage.setImageResource(R.drawable.bg_seat_state_0);
                    nameView.setBackgroundResource(R.drawable.bg_textview_seat_gray);
                    nameView.setText("不可选");
                    nameView.setTextColor(resources.getColor(R.color.white));

                    break;
                case 2:

                    // Without a logged-in user, a status-2 seat is left as drawn before and mySeat
                    // is not set.
                    if (userInfo == null) {
                        return;
                    }

                    // mySeat ends up pointing to the last status-2 seat bound.
                    mySeat = seatStatus;

                    nameView.setText(userInfo.getName());
                    nameView.setBackgroundColor(resources.getColor(R.color.text8));

                    // The border colour depends on the gender value: 1, 2, or anything else.
                    if (userInfo.getGender() == 1) {
                        headImage.setBorderColor(getResources().getColor(R.color.apptheme_color));
                    } else if (userInfo.getGender() == 2) {
                        headImage.setBorderColor(getResources().getColor(R.color.text9));
                    } else {
                        headImage.setBorderColor(getResources().getColor(R.color.text11));
                    }

                    // Once headBitmap is cached it is used directly; before that a placeholder is
                    // shown and the small Upyun variant of the picture is requested, and
                    // headImageListener refreshes the list when it arrives.
                    if (headBitmap != null) {
                        headImage.setImageBitmap(headBitmap);
                    } else {

                        headImage.setImageResource(R.drawable.ic_seat_header);

                        String headUrl = userInfo.getPicture();

                        if (headUrl != null && !"".equals(headUrl)) {
                            headUrl = UpyunUtils.createUpyunUrl(headUrl,
                                    UpyunUtils.PhotoType.small);
                            getApp().getUpYunManager().loadImageForUrl(headUrl, headImageListener);
                        }
                    }
                    break;

            }

        }

        @Override
        public void onClick(View v) {

            // Only status-1 seats react; taps on unavailable seats or on the current status-2 seat
            // do nothing.
            if (seatStatus.getStatus() == 1) {

                // The loop variable shadows the field: every status-2 seat, including one the user
                // already held, goes back to 1, so only the tapped seat ends up with status 2.
                for (SeatStatus seatStatus : seatStatuses) {
                    if (seatStatus.getStatus() == 2) {
                        seatStatus.setStatus(1);
                    }
                }

                seatStatus.setStatus(2);

                // Redrawing rebinds every visible cell, so the old and the new seat both show
                // their changed status.
                seatAdapter.notifyDataSetChanged();
                selectedSeat = seatStatus;
            }
        }
    }

}
