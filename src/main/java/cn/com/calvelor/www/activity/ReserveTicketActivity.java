/*
 * Shows one bus line and lets the user pre-book tickets on it. It loads the line's multi-station
 * pre-order data and hands it to a station fragment and a booking-date fragment. The user's
 * choices are then submitted as a payment contract, and a successful contract opens
 * PaymentActivity. Four inner helpers are built in onCreate: a header binder, a booking submitter,
 * a favourite button binder and a station-panel toggle. They share the activity's line, preOrder
 * and submitting fields. Event-bus subscribers either finish the screen or reload the line, and
 * the public setters let other code update the submit bar's totals, booking type and enabled
 * state.
 */
package cn.com.calvelor.www.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.ServerConfig;
import cn.com.calvelor.www.core.AttachData;
import cn.com.calvelor.www.core.NormenexActivity;
import cn.com.calvelor.www.core.NormenexError;
import cn.com.calvelor.www.core.NormenexRequestListener;
import cn.com.calvelor.www.event.AccountEvent;
import cn.com.calvelor.www.event.BusTicketBuyEvent;
import cn.com.calvelor.www.event.FavLineEvent;
import cn.com.calvelor.www.event.PayContractMultiSummaryEvent;
import cn.com.calvelor.www.fragment.BookingDateFragment;
import cn.com.calvelor.www.fragment.StationDetailFragment;
import cn.com.calvelor.www.manager.ContractManager;
import cn.com.calvelor.www.model.BookingFormEntity;
import cn.com.calvelor.www.model.Line;
import cn.com.calvelor.www.model.LineSchedules;
import cn.com.calvelor.www.model.MonthlySchedule;
import cn.com.calvelor.www.model.PaymentContract;
import cn.com.calvelor.www.model.PreOrderMultiInfo;
import cn.com.calvelor.www.model.Station;
import cn.com.calvelor.www.response.PayContractMultiSummaryResponse;
import cn.com.calvelor.www.utils.NormenexActivityUtils;
import cn.com.calvelor.www.utils.NormenexStringUtils;

import com.google.common.eventbus.Subscribe;
import com.litesuits.common.utils.ToastUtil;

import halo.views.halo.HaloProgressDialog;
import halo.views.halo.dialog.ConfirmDialogBuilder;
import halo.views.halo.dialog.ConfirmDialogCallback;

import java.io.Serializable;
import java.util.List;

/**
 * 多站点预购票界面
 */
public class ReserveTicketActivity extends NormenexActivity {

    /**
     * Passed as the tag to getPayContractSummaryInfo and matched against getIsNext() in
     * onEvent(PayContractMultiSummaryEvent), so summary events carrying any other value are
     * ignored by this screen.
     */
    public static final int PAY_REQUEST_FLAG = 23;
    private Resources resources;

    private HaloProgressDialog progressDialog;
    private Line line;

    private PreOrderMultiInfo preOrder;
    private BookingDateFragment bookingFragment;
    private StationDetailFragment stationFragment;
    private StationPanelToggle stationPanelToggle;
    private LineInfoBinder lineInfoBinder;
    private BookingSubmitter bookingSubmitter;
    private FavButtonBinder favButtonBinder;
    /**
     * Set to true when a contract request is sent and back to false when its response arrives;
     * closePage reads it to unlock the chosen seat if the user leaves while the request is still
     * pending.
     */
    private boolean submitting;
    private Handler handler = new Handler();
    /**
     * Ends the two-second share cool-down; removeCallbacks(this) also drops any other pending post
     * of this same runnable.
     */
    private Runnable resetShareRunnable = new Runnable() {
        @Override
        public void run() {
            shareCooling = false;
            handler.removeCallbacks(this);
        }
    };
    /**
     * True for 2000 ms after a share tap; taps made during that time are swallowed, though the
     * menu item still reports them as handled.
     */
    private boolean shareCooling;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reserve_tikect);

        finishWhenTokenInvalidate = false;
        resources = getResources();
        progressDialog = new HaloProgressDialog(this);

        Intent intent = this.getIntent();
        // The launching intent must carry extras holding a serializable Line under the key "Line";
        // loadPreOrder later replaces this object with the line returned by the server.
        line = (Line) intent.getExtras().getSerializable("Line");

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.line_detail_buy_ticket_0);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // After a restore the fragment manager has already re-added both fragments, so they are
        // looked up by container id instead of being created again, which would stack duplicates.
        if (savedInstanceState != null) {
            stationFragment = (StationDetailFragment) getSupportFragmentManager().findFragmentById(R.id.station_view);
            bookingFragment = (BookingDateFragment) getSupportFragmentManager().findFragmentById(R.id.booking_date_view);
        } else {
            stationFragment = StationDetailFragment.newInstance();
            bookingFragment = BookingDateFragment.newInstance();

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.station_view, stationFragment);
            fragmentTransaction.replace(R.id.booking_date_view, bookingFragment);
            fragmentTransaction.commit();
        }

        // The helpers call findViewById in their constructors, so they must be built after
        // setContentView; bindLine uses lineInfoBinder and favButtonBinder, so it has to come
        // after them.
        stationPanelToggle = new StationPanelToggle();
        lineInfoBinder = new LineInfoBinder();
        bookingSubmitter = new BookingSubmitter();
        favButtonBinder = new FavButtonBinder();
        bindLine();
    }

    /**
     * This and onAccountEvent both receive every AccountEvent. onAccountEvent leaves cancel and
     * complete to this method, so bindLine runs once on complete and not at all on cancel.
     */
    @Subscribe
    public void onEvent(AccountEvent accountEvent) {
        switch (accountEvent.getAccountStatus()) {
            case cancel:
                finish();
                break;
            case complete:
                bindLine();
                break;
        }
    }

    @Subscribe
    public void onEvent(BusTicketBuyEvent busTicketBuyEvent) {
        finish();
    }

    /**
     * Every account status except cancel and complete triggers a reload here, for example any
     * intermediate status the account manager posts.
     */
    @Subscribe
    public void onAccountEvent(AccountEvent event) {
        switch (event.getAccountStatus()) {
            case cancel:
            case complete:
                break;
            default:
                bindLine();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the booking type is checked; the request and result codes are not. After per-day
        // booking (type 1) the date view is refreshed and the submit bar is zeroed, whatever
        // PaymentActivity returned.
        if (bookingSubmitter.getType() == 1) {
            bookingFragment.refurbishView();
            bookingSubmitter.reset();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed through closePage so a seat locked by an in-flight submit is released
        // before finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closePage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows the cached line at once, then fetches fresh pre-order data; it does nothing while line
     * is null. It runs from onCreate and from account events.
     */
    private void bindLine() {

        if (line != null) {
            lineInfoBinder.bindLine(line);
            favButtonBinder.bindFavStatus(line.getFavStatus());
            loadPreOrder(line.getLineId());
        }
    }

    /**
     * Drives the inherited dialog, not progressDialog; the contract submit uses the same dialog.
     */
    public void showAbleProccessDialog(boolean b) {

        if (b) {
            dialog.show();
        } else {
            dialog.dismiss();
        }
    }

    private Menu menu;

    /**
     * Any Boolean posted on the event bus reaches this subscriber; true closes the screen and
     * false is ignored.
     */
    @Subscribe
    public void onEvent(Boolean b) {
        if (b) {
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        getMenuInflater().inflate(R.menu.menu_share, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // Sharing needs preOrder because the link and text use its line; a tap before the data
        // loads falls through to super.
        if (item.getItemId() == R.id.share && preOrder != null) {
            //处理分享
            if (!shareCooling) {
                shareCooling = true;
                handler.postDelayed(resetShareRunnable, 2000);
                final String uid = getAccountManager().getAccount().getUid();
                final String lineId = preOrder.getLine().getLineId();
                // For example, lineId "L1" and uid "u9" give HOST +
                // "/share/line/L1?uid=u9&channel=", with the channel parameter left empty.
                final String link = ServerConfig.HOST + "/share/line/" + lineId + "?uid=" + uid + "&channel=";
                String content = "我乘坐这趟 \"" + preOrder.getLine().getLineName() + "\"哈罗班车上下班。你也快来看看有没有合适的线路吧!";
                NormenexActivityUtils.generalShareActivity(this, content, 0, link);
            }
            return true;

        } else if (item.getItemId() == android.R.id.home) {
            closePage();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The seat is unlocked only while a contract request is outstanding; once a response has
     * cleared submitting, the activity just finishes.
     */
    private void closePage() {
        if (submitting) {
            bookingFragment.unLockSeat();
        }
        finish();
    }

    /**
     * These public methods only forward to BookingSubmitter, which owns the submit bar's price and
     * count labels and the submit button.
     */
    public void resetFeatureSubmit() {
        bookingSubmitter.reset();
    }

    public void setTotalPrice(float totalPrice) {
        bookingSubmitter.setPrice(totalPrice);
    }

    public void setTotalCount(int totalCount) {
        bookingSubmitter.setCount(totalCount);
    }

    public void setBookingType(int type) {
        bookingSubmitter.setType(type);
    }

    public void setBuyable(boolean buyable) {
        bookingSubmitter.setSubmitEnabled(buyable);
    }

    /**
     * The request is issued first and the progress dialog shown afterwards; the response handler
     * dismisses it whether or not data came back.
     */
    private void loadPreOrder(String lineId) {

        getLineManger().getPreOrderMulti(lineId, new NormenexRequestListener() {
            @Override
            public void onResponse(Object o, AttachData attachData, NormenexError error) {

                handlePreOrder((PreOrderMultiInfo) o, attachData, error);
            }

            public void handlePreOrder(PreOrderMultiInfo preOrderMultiInfo, AttachData attachData, NormenexError normenexError) {

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // On success the server's copy replaces both preOrder and line, so later share and
                // favourite actions use its ids and fav status. The submitter reset re-enables
                // submit and zeroes the totals. A null result only dismisses the dialog, and the
                // error is not shown.
                if (preOrderMultiInfo != null) {
                    preOrder = preOrderMultiInfo;
                    line = preOrder.getLine();
                    stationFragment.setStations(preOrderMultiInfo.getFullPathStations());
                    bookingFragment.setPreOrderMultiInfo(preOrder);
                    bookingFragment.refurbishView();
                    favButtonBinder.bindFavStatus(line.getFavStatus());
                    bookingSubmitter.reset();
                }
            }
        });
        progressDialog.show();
    }

    /**
     * Reached after the user chooses to pay in the unpaid-contract dialog. It dismisses the
     * progress dialog shown there and, for PAY_REQUEST_FLAG, opens payment with a bundle built
     * from the summary response.
     */
    @Subscribe
    public void onEvent(PayContractMultiSummaryEvent event) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        switch (event.getIsNext()) {
            case PAY_REQUEST_FLAG:
                PayContractMultiSummaryResponse response = event.getResponse();

                if (response != null) {
                    PaymentContract contract = response.generatePaymentContract();

                    // Both stations are dereferenced directly for their short names, so the
                    // response is expected to carry them whenever it is non-null.
                    Station departureStation = response.getDeparture();
                    Station destinationStation = response.getDestination();

                    Bundle bundle = new Bundle();
                    bundle.putString("PathFirstName", response.getDepartureName());
                    bundle.putString("PathLastName", response.getDestinationName());
                    bundle.putString("DepartStationName", departureStation.getShortName());
                    bundle.putString("DestStationName", destinationStation.getShortName());
                    bundle.putString("LineCode", response.getLineCode());
                    bundle.putSerializable("PaymentContract", contract);

                    Intent intent = new Intent(this, PaymentActivity.class);
                    intent.putExtras(bundle);
                    // This uses the same request code 1 as a direct submit, so onActivityResult
                    // treats both paths alike.
                    startActivityForResult(intent, 1);
                }
                break;
        }


    }

    /**
     * Binds the header with the line code, name and unit price; tapping it opens
     * StationMapActivity with the full path stations.
     */
    class LineInfoBinder implements View.OnClickListener {

        private View lineInfoView;
        private TextView lineNoView;
        private TextView lineNameView;
        private TextView unitPriceView;

        private LineInfoBinder() {

            lineInfoView = findViewById(R.id.line_info);
            lineNoView = (TextView) findViewById(R.id.line_no);
            lineNameView = (TextView) findViewById(R.id.line_name);
            unitPriceView = (TextView) findViewById(R.id.unit_price);
            lineInfoView.setOnClickListener(this);
        }

        private void bindLine(Line line) {

            lineNoView.setText(line.getLineCode());
            lineNameView.setText(line.getLineName());

            // The effective price is formatted with the yuan pattern, then prefixed by the
            // shuttle-price label and a full-width colon.
            String unitPriceStr =  NormenexStringUtils.formatPrice(ReserveTicketActivity.this, R.string.travel_price_yuan_pattern, line.getEffectivePrice());
            unitPriceView.setText(
                    resources.getString(R.string.shuttle_price) + "：" + unitPriceStr);
        }


        @Override
        public void onClick(View v) {

            // Taps before the pre-order loads, or when the line has no stations, do nothing.
            if (preOrder == null) {
                return;
            }
            List<Station> dataList = preOrder.getFullPathStations();

            if (dataList.size() == 0) {
                return;
            }
            Intent i = new Intent(ReserveTicketActivity.this, StationMapActivity.class);
            //传递参数
            Bundle bundle = new Bundle();
            bundle.putInt("position", -1);
            // The list is cast to Serializable to fit in the bundle, so the list the model returns
            // must itself be serializable.
            bundle.putSerializable("stations", (Serializable) dataList);
            i.putExtras(bundle);
            startActivity(i);
        }
    }

    /**
     * Builds a BookingFormEntity from the booking fragment's selections and sends
     * createContractMulti. Type 1 books chosen days with schedules; any other type books a whole
     * month by year and month. A returned contract opens PaymentActivity.
     */
    class BookingSubmitter implements View.OnClickListener {


        /**
         * Both values are stored here only for display; the submitted form is built from the
         * booking fragment, not from them.
         */
        private float price;
        private int count;
        private TextView totalPriceView;
        private TextView countView;
        private TextView submitButton;
        private Station departStation;
        private Station destStation;
        private List<LineSchedules> schedules;
        private String chooseSeatSerial;
        private int seat;

        /**
         * Defaults to per-day booking (1) until setBookingType changes it.
         */
        private int type = 1;

        private BookingSubmitter() {

            totalPriceView = (TextView) findViewById(R.id.total_price);
            countView = (TextView) findViewById(R.id.count);
            submitButton = (TextView) findViewById(R.id.submit);
            submitButton.setOnClickListener(this);
            // Submit stays disabled until reset or setBuyable(true) turns it on, which happens
            // once pre-order data arrives.
            submitButton.setEnabled(false);
        }

        @Override
        public void onClick(View v) {

            BookingFormEntity formEntity = new BookingFormEntity();
            // With no schedules chosen, the toast appears only if the fragment reports that some
            // date is still selectable; otherwise the tap returns silently.
            if (type == 1) {
                //选择座位按天预购
                schedules = bookingFragment.getSchedules();
                if (schedules == null || !(schedules.size() > 0)) {
                    if (bookingFragment.isHasChooseable()) {
                        ToastUtil.getInstance().showToastShort(ReserveTicketActivity.this, "请选日期");
                    }
                    return;
                }
                formEntity.setSchedules(schedules);
            } else {
                //按月预购
                MonthlySchedule monthlySchedule = preOrder.getMonthlySchedule();
                if (monthlySchedule != null) {
                    formEntity.setYear(monthlySchedule.getYear());
                    formEntity.setMonth(monthlySchedule.getMonth());
                }
                formEntity.setLineId(preOrder.getLine().getLineId());
            }


            departStation = bookingFragment.getDepartStationId();
            // A null station or an empty station id blocks the submit with a toast; the button is
            // still enabled because it is disabled only after these checks.
            if (departStation == null || "".equals(departStation.getStationId())) {
                ToastUtil.getInstance().showToastLong(ReserveTicketActivity.this, R.string.text_choose_depart);
                return;
            }
            destStation = bookingFragment.getDestStationId();
            if (destStation == null || "".equals(destStation.getStationId())) {
                ToastUtil.getInstance().showToastLong(ReserveTicketActivity.this, R.string.text_choose_dest);
                return;
            }

            chooseSeatSerial = bookingFragment.getChooseSeatSerial();
            seat = bookingFragment.getChooseSeat();

            formEntity.setDepartureStationId(departStation.getStationId());
            formEntity.setDestinationStationId(destStation.getStationId());
            formEntity.setSeat(seat);

            // The button is disabled and submitting is set before the request goes out;
            // handleContract restores both whatever the outcome, so a double tap cannot send two
            // contracts.
            submitButton.setEnabled(false);
            ContractManager contractManager = getContractManager();
            submitting = true;
            contractManager.createContractMulti(formEntity, type, new NormenexRequestListener() {
                @Override
                public void onResponse(Object o, AttachData attachData, NormenexError error) {
                    handleContract((PaymentContract) o, attachData, error);
                }

                public void handleContract(PaymentContract contract, AttachData attachData, NormenexError error) {

                    // This dismisses the dialog shown right after the request was issued.
                    dialog.dismiss();
                    submitButton.setEnabled(true);
                    submitting = false;
                    if (null != contract) {

                        Bundle bundle = new Bundle();
                        // Path names come from the pre-order line, while the station short names
                        // come from the stations captured at submit time.
                        Line line = preOrder.getLine();
                        bundle.putString("PathFirstName", line.getDeptName());
                        bundle.putString("PathLastName", line.getDestName());
                        bundle.putString("DepartStationName", departStation.getShortName());
                        bundle.putString("DestStationName", destStation.getShortName());
                        bundle.putString("LineCode", line.getLineCode());
                        bundle.putSerializable("PaymentContract", contract);

                        Intent intent = new Intent(ReserveTicketActivity.this, PaymentActivity.class);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 1);

                    } else {
                        if (error != null) {
                            String data = error.getData();
                            // Only code -20001 with non-null error data opens the non-cancelable
                            // pay-or-cancel dialog; every other error is shown as a long toast.
                            if (-20001 == error.getCode() && data != null) {
                                new ConfirmDialogBuilder(ReserveTicketActivity.this).msg(error.getMessage())
                                        .titleEnabled(false).cancelable(false).positive(R.string.go_pay_text)
                                        .negative(R.string.order_cancel_text).show(new ConfirmDialogCallback() {
                                    @Override
                                    public boolean onConfirmDialogCallback(boolean state) {
                                        // The contract id is read from the error data; if it is
                                        // missing, the dialog closes with no request and no
                                        // progress dialog.
                                        String contractId = error.getParamFromData("contract_id");
                                        if (contractId != null) {
                                            ContractManager contractManager = getContractManager();
                                            // Pay asks for the contract summary tagged
                                            // PAY_REQUEST_FLAG, and the answer arrives through
                                            // onEvent(PayContractMultiSummaryEvent); cancel sends
                                            // a cancel request with its own listener.
                                            if (state) {
                                                contractManager.getPayContractSummaryInfo(contractId, PAY_REQUEST_FLAG);
                                            } else {
                                                contractManager.contractCancelPay(contractId, new NormenexRequestListener() {
                                                    @Override
                                                    public void onResponse(Object o, AttachData attachData, NormenexError error) {
                                                        handleCancel((String) o, attachData, error);
                                                    }

                                                    public void handleCancel(String result, AttachData attachData, NormenexError error) {

                                                        if (progressDialog != null && progressDialog.isShowing()) {
                                                            progressDialog.dismiss();
                                                        }

                                                        // A non-null result shows the success toast;
                                                        // otherwise the server's message is shown, and if
                                                        // both are null only the dialog is dismissed.
                                                        if (result != null) {
                                                            ToastUtil.getInstance().showToastLong(ReserveTicketActivity.this, R.string.toast_order_cancel_success_text);
                                                        } else if (error != null) {
                                                            ToastUtil.getInstance().showToastLong(ReserveTicketActivity.this, error.getMessage());
                                                        }
                                                    }
                                                });
                                            }
                                            // It is shown for both branches and dismissed by the
                                            // summary event handler or by handleCancel.
                                            progressDialog.show();
                                        }
                                        return true;
                                    }
                                });
                            } else {
                                ToastUtil.getInstance().showToastLong(ReserveTicketActivity.this, error.getMessage());

                            }
                        }
                    }
                }
            });
            dialog.show();
        }

        private void setType(int type) {

            this.type = type;
        }

        private int getType() {

            return this.type;
        }

        /**
         * The price is formatted with the yuan pattern first, then inserted into the total-price
         * format string.
         */
        private void setPrice(float price) {

            this.price = price;

            totalPriceView.setText(
                    resources.getString(R.string.foramt_string_0,NormenexStringUtils.formatPrice(ReserveTicketActivity.this, R.string.travel_price_yuan_pattern, price)
                           ));
        }

        private void setCount(int count) {

            this.count = count;

            countView.setText(
                    resources.getString(R.string.reserve_count, count));
        }

        /**
         * Zero is shown by passing a plain 0 into the same format strings, not a formatted price;
         * the stored price and count are left unchanged.
         */
        private void reset() {

            submitButton.setEnabled(true);

            totalPriceView.setText(
                    resources.getString(R.string.foramt_string_0, 0));

            countView.setText(
                    resources.getString(R.string.reserve_count, 0));

        }

        private void setSubmitEnabled(boolean b) {

            submitButton.setEnabled(b);
        }
    }

    class FavButtonBinder implements View.OnClickListener {

        private TextView favButton;

        private FavButtonBinder() {

            favButton = (TextView) findViewById(R.id.fav_status);
            favButton.setOnClickListener(this);
        }

        /**
         * Status 0 shows the unchecked icon and label; any other value, such as 1, shows the
         * checked state.
         */
        private void bindFavStatus(int favStatus) {

            if (favStatus == 0) {
                favButton.setText("收藏");
                favButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_fav_unchecked, 0, 0);
            } else {
                favButton.setText("已收藏");
                favButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_fav_checked, 0, 0);
            }
        }

        @Override
        public void onClick(View v) {

            if (line == null) {
                return;
            }

            // The button is disabled so repeat taps cannot send overlapping requests; handleFav
            // enables it again.
            favButton.setEnabled(false);
            // The requested status flips the current one: 0 becomes 1, and any non-zero value
            // becomes 0.
            int favStatus = line.getFavStatus() == 0 ? 1 : 0;

            getLineManger().lineFave(line.getLineId(), favStatus, new NormenexRequestListener() {
                @Override
                public void onResponse(Object o, AttachData attachData, NormenexError error) {
                    handleFav((String) o, attachData, error);
                }

                public void handleFav(String result, AttachData attachData, NormenexError error) {

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    favButton.setEnabled(true);
                    if (result != null) {

                        // The new status is worked out again from line's current value, not from
                        // the requested one. Both the Line itself and a FavLineEvent are posted so
                        // that other bus subscribers can sync.
                        int status = line.getFavStatus() == 0 ? 1 : 0;
                        line.setFavStatus(status);
                        bindFavStatus(status);
                        getEventBus().post(line);
                        getEventBus().post(new FavLineEvent(line));

                    } else if (error != null) {
                        ToastUtil.getInstance().showToastShort(ReserveTicketActivity.this, error.getMessage());
                    }
                }
            });
            progressDialog.show();

        }
    }

    /**
     * Records whether the station panel is currently shown, so StationPanelToggle knows which way
     * the next tap switches it.
     */
    enum ViewType {

        OPEN,
        CLOSE
    }

    /**
     * Tapping the handle shows or hides the station fragment's container and a divider line, and
     * plays the matching rotate animation on the flag icon.
     */
    class StationPanelToggle implements View.OnClickListener {

        private LinearLayout handleView;
        private LinearLayout stationView;
        private View line3View;
        private ImageView flagView;
        private Animation openAnim;
        private Animation closeAnim;
        private ViewType viewType;

        private StationPanelToggle() {

            // The state starts as CLOSE, so the first tap always takes the open branch whatever
            // the layout's initial visibility is.
            viewType = ViewType.CLOSE;
            handleView = (LinearLayout) findViewById(R.id.change_view_handle);
            stationView = (LinearLayout) findViewById(R.id.station_view);
            line3View = findViewById(R.id.line_3);
            flagView = (ImageView) findViewById(R.id.view_flag);
            handleView.setOnClickListener(this);
            openAnim = AnimationUtils.loadAnimation(ReserveTicketActivity.this, R.anim.view_flag_rotate_on);
            closeAnim = AnimationUtils.loadAnimation(ReserveTicketActivity.this, R.anim.view_flag_rotate_off);
        }

        @Override
        public void onClick(View v) {

            if (viewType == ViewType.CLOSE) {
                viewType = ViewType.OPEN;
                stationView.setVisibility(View.VISIBLE);
                line3View.setVisibility(View.VISIBLE);
                flagView.startAnimation(openAnim);
            } else {
                viewType = ViewType.CLOSE;
                stationView.setVisibility(View.GONE);
                line3View.setVisibility(View.GONE);
                flagView.startAnimation(closeAnim);
            }
        }
    }
}
