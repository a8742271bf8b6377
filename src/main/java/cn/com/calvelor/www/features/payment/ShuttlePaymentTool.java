/*
 * Screen that shows a shuttle contract's line details and fare, splits the fare into a coupon
 * discount, an account balance part and an online Alipay or WeChat part, and submits the payment.
 * onCreate builds six inner helpers, whose constructors find their views, and runs their init
 * methods in a fixed order only when the intent carries a PaymentContract. Coupon choices call
 * CashBalanceHandler.setPayMode, which recomputes amounts and pushes the online amount into
 * PaymentChannelHandler, and PaySubmitHandler reads all three helpers to build the PayParam. A
 * third-party result arrives as a PayFruitEntity event, or a delayed check on resume asks the
 * server to confirm; both paths lead to showResult and then finishAndShowTicket.
 */
package cn.com.calvelor.www.features.payment;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.activity.WebviewActivity;
import cn.com.calvelor.www.core.AttachData;
import cn.com.calvelor.www.core.NormenexActivity;
import cn.com.calvelor.www.core.NormenexError;
import cn.com.calvelor.www.event.ShuttleActionEvent;
import cn.com.calvelor.www.features.ConfirmPayTool;
import cn.com.calvelor.www.features.DisplayCouponList;
import cn.com.calvelor.www.features.coupon.CouponList;
import cn.com.calvelor.www.features.datarecord.VoucherRecorder;
import cn.com.calvelor.www.features.events.CouponEvent;
import cn.com.calvelor.www.features.events.PaymentEvent;
import cn.com.calvelor.www.features.events.ShowTicketEvent;
import cn.com.calvelor.www.features.extra.DisplayExtraWindow;
import cn.com.calvelor.www.features.extra.ExtraData;
import cn.com.calvelor.www.features.extra.OnResponseExtraListener;
import cn.com.calvelor.www.features.extra.OnWindowListener;
import cn.com.calvelor.www.manager.ContractManager;
import cn.com.calvelor.www.model.AlipayPayEntity;
import cn.com.calvelor.www.model.CashAccount;
import cn.com.calvelor.www.model.Contract;
import cn.com.calvelor.www.model.Coupon;
import cn.com.calvelor.www.model.CouponAccount;
import cn.com.calvelor.www.model.NoticeExplain;
import cn.com.calvelor.www.model.PayParam;
import cn.com.calvelor.www.model.PaymentContract;
import cn.com.calvelor.www.model.ShuttleLine;
import cn.com.calvelor.www.model.ShuttleTicket;
import cn.com.calvelor.www.model.WechatPayEntity;
import cn.com.calvelor.www.utils.AlipayHelper;
import cn.com.calvelor.www.utils.NormenexStringUtils;
import cn.com.calvelor.www.utils.PayFruitEntity;
import cn.com.calvelor.www.utils.WXPaymentHelper;

import com.google.common.eventbus.Subscribe;
import com.litesuits.common.utils.ToastUtil;

import halo.views.halo.dialog.ConfirmDialogBuilder;
import halo.views.halo.dialog.ConfirmDialogCallback;
import halo.views.widget.UISwitchButton;

/**
 * Helpers are inner classes so they share the activity's paymentContract, resources and the event
 * bus; the fields below them carry the payment attempt across the app switch to the payment client
 * and back.
 */
public class ShuttlePaymentTool extends NormenexActivity {

    /**
     * noDiscount, wholeFareDiscount and couponValueDiscount are the setPayMode modes.
     * consumeModeWithCash is the only mode setOnlineAmount handles, and consumeModeWithBalance
     * shares its value of 1.
     */
    private final int noDiscount = 1;
    private final int wholeFareDiscount = 2;
    private final int couponValueDiscount = 3;
    private final int consumeModeWithBalance = 1;
    private final int consumeModeWithCash = 1;
    private final int consumeModeWithCoupon = 0;
    /**
     * Created during activity construction, so the delayed confirmation check runs on the main
     * thread's queue.
     */
    private Handler handler = new Handler();
    /**
     * Read from the intent in onCreate; stays null when the extra is missing, and then no helper
     * init runs.
     */
    private PaymentContract paymentContract;
    private ShuttleInfoBinder infoBinder;
    private PaySubmitHandler submitHandler;
    private PaymentChannelHandler channelHandler;
    private CashBalanceHandler balanceHandler;
    private CouponHandler couponHandler;
    private NoticeHandler noticeHandler;
    private ShuttleLine shuttleLine;
    private DisplayExtraWindow extraWindow;
    private Resources resources;
    /**
     * Holds the last WechatPayEntity or AlipayPayEntity under its class name as key, so the client
     * result handler can read back the trade number or sign of the order it belongs to.
     */
    private Bundle payExtras;

    /**
     * Set when a client pay result is handled, so the next delayed check only resets state instead
     * of asking the server to confirm.
     */
    private boolean payCallbackReceived;
    /**
     * Non-null only between getting a WeChat or Alipay order from payShuttle and either the client
     * result event or the delayed check; each path clears it first, so whichever comes first is
     * the only one that acts.
     */
    private Object pendingPayEntity;
    /**
     * Set when the result window reports a "jump" action; the next onStart then finishes the
     * screen and records the ticket.
     */
    private boolean jumpedToExternal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_shuttle_payment);

        resources = getResources();
        payExtras = new Bundle();//存储支付宝和微信的回执
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(getResources().getString(R.string.title_text_0));
        actionBar.setDisplayHomeAsUpEnabled(true);

        infoBinder = new ShuttleInfoBinder();
        submitHandler = new PaySubmitHandler();
        channelHandler = new PaymentChannelHandler();
        balanceHandler = new CashBalanceHandler();
        couponHandler = new CouponHandler();
        noticeHandler = new NoticeHandler();

        Bundle bundle = getIntent().getExtras();
        // Without this extra none of the init methods run, so views keep their layout defaults and
        // a submit click returns at its null check.
        if (bundle.containsKey("PaymentContract")) {
            paymentContract = (PaymentContract) bundle.getSerializable("PaymentContract");
            shuttleLine = (ShuttleLine) bundle.getSerializable("ShuttleLine");

            // Order matters: channel init hides the online section before balance init may show it
            // again, and coupon init calls setPayMode, which is ignored until balance init has set
            // dataLoaded.
            infoBinder.init();
            submitHandler.init();
            channelHandler.init();
            balanceHandler.init();
            couponHandler.init();
            noticeHandler.init();
        }


        // Created after the helpers; registering on the event bus is what delivers CouponEvent and
        // PayFruitEntity to the subscriber methods below.
        extraWindow = new DisplayExtraWindow(this);
        getEventBus().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        extraWindow.destrory();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_buy_ticket_about, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reached when the user comes back after following a "jump" action from the result window.
        if (jumpedToExternal) {
            finishAndShowTicket();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume, including the return from the WeChat or Alipay app, schedules a one-second
        // check for an order that got no client result.
        scheduleConfirmPayCheck();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.ticket_about:
                Intent intent = new Intent(this, WebviewActivity.class);
                intent.putExtra("Title", getResources().getString(R.string.buy_ticket_about));
                intent.putExtra("web_url", "http://m.shuttle-company.example/notice/shuttle_ticket.html");
                startActivity(intent);
                return true;
            case android.R.id.home:
                // The up button first announces a cancelled payment, then falls through to the
                // default up handling.
                getEventBus().post(new ShuttleActionEvent(ShuttleActionEvent.ActionType.payCancel, null, null));
                return super.onOptionsItemSelected(item);
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * After 1000 ms, if a client result was handled meanwhile only the flags are reset; otherwise,
     * if an order is still pending (for example the user came back from WeChat with no result
     * event), it is cleared and ConfirmPayTool asks the server about the contract id. If neither
     * holds, nothing happens.
     */
    private void scheduleConfirmPayCheck() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handler.removeCallbacks(this);
                if (payCallbackReceived) {
                    pendingPayEntity = null;
                    payCallbackReceived = false;
                } else if (pendingPayEntity != null) {
                    pendingPayEntity = null;
                    new ConfirmPayTool(ShuttlePaymentTool.this, ConfirmPayTool.PayType.SHUTTLE).confirmPayNow(paymentContract.getContract().getContractId(), new ConfirmPayTool.ConfirmPayListener() {
                        @Override
                        public void onConfirmPay(Object response, Object payData, NormenexError error) {
                            // A confirmation with an error or no pay data leaves the screen as it
                            // is.
                            if (payData != null) {
                                cn.com.calvelor.www.features.extra.ExtraData extraData = (cn.com.calvelor.www.features.extra.ExtraData) payData;
                                showResult(extraData);
                            }
                        }
                    });
                }
            }
        }, 1000);
    }


    @Subscribe
    public void onEvent(CouponEvent event) {
        // Replaces the selected coupon with the one from the event and recomputes the split
        // through showSelectedCoupon.
        couponHandler.selectCoupon(event.getCoupon());
    }

    @Subscribe
    public void onEvent(PayFruitEntity payResp) {
        // A result for a payment the server was already asked to confirm is not handled again.
        if (pendingPayEntity == null) {
            return;
        }
        // Marks the result as handled so the pending delayed check does not also ask the server to
        // confirm.
        payCallbackReceived = true;
        pendingPayEntity = null;
        // Only state codes 0 and 9000 go on to notify the server; any other code leaves the screen
        // unchanged with no message.
        if (payResp.getStateCode() == 0 || payResp.getStateCode() == 9000) {
            OnResponseExtraListener listener = new OnResponseExtraListener<Object>() {
                @Override
                public void onResponseExtra(Object response, cn.com.calvelor.www.features.extra.ExtraData extraData, NormenexError error, AttachData attachData) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    if (error == null) {
                        showResult(extraData);
                    } else {
                        ToastUtil.getInstance().showToastLong(ShuttlePaymentTool.this, error.getMessage());
                    }
                }
            };

            ContractManager manager = getApp().getContractManager();
            // "wx" reads back the WechatPayEntity stored at submit and reports its out trade
            // number; "ali" reads the AlipayPayEntity and reports its sign with a fixed status
            // "9000". Other types send nothing.
            if ("wx".equals(payResp.getType())) {

                WechatPayEntity entity = (WechatPayEntity) payExtras.getSerializable("WechatPayEntity");
                manager.shuttleNotificationWechat(entity.getOutTradeNo(), listener);//微信回执
            } else if ("ali".equals(payResp.getType())) {
                AlipayPayEntity entity = (AlipayPayEntity) payExtras.getSerializable("AlipayPayEntity");
                entity.print();
                manager.shuttleNotificationAlipay("9000", entity.getSign(), listener);//支付宝回执
            }
            // The progress dialog is shown once the notification is sent and dismissed in the
            // listener above.
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    private void showResult(cn.com.calvelor.www.features.extra.ExtraData extra) {
        // Reads the line from the intent extras again rather than the field; both come from the
        // same "ShuttleLine" extra. The PaymentEvent is posted before any result UI appears.
        ShuttleLine shuttleLine = (ShuttleLine) getIntent().getExtras().getSerializable("ShuttleLine");
        PaymentEvent event = new PaymentEvent();
        event.setShuttleLine(shuttleLine);
        getEventBus().post(event);

        // Extra data from the server is shown in the extra window; without it a non-cancelable,
        // single-button success dialog is shown instead.
        if (extra != null) {
            extraWindow.setOnWindowListener(new OnWindowListener() {
                @Override
                public void onWindowAction(int tag, String action, cn.com.calvelor.www.features.extra.ExtraData data) {
                    // Any action other than "jump" finishes right away; "jump" defers finishing to
                    // onStart when the user returns.
                    if (!"jump".equals(action)) {
                        jumpedToExternal = false;
                        finishAndShowTicket();
                    } else {
                        jumpedToExternal = true;
                    }
                }
            });
            extraWindow.display(extra);

        } else {
            ConfirmDialogBuilder builder = new ConfirmDialogBuilder(this);
            builder.cancelable(false);
            builder.msg(R.string.pay_success_text);
            builder.title(R.string.label_text_27);
            builder.positive(R.string.user_sign_insure);
            builder.btnMode(1);
            builder.show(new ConfirmDialogCallback() {
                @Override
                public boolean onConfirmDialogCallback(boolean isPositive) {
                    finish();
                    finishAndShowTicket();
                    return true;
                }
            });
        }
    }

    /**
     * Needs paymentContract with contract and cash account, and shuttleLine, to be non-null. The
     * stored price is the full bus cost, not the discounted amount.
     */
    private void finishAndShowTicket() {
        finish();

        // Record the ticket locally and show it
        ShuttleTicket shuttleTicket = new ShuttleTicket();
        shuttleTicket.setContractId(paymentContract.getContract().getContractId());
        shuttleTicket.setLineCode(paymentContract.getContract().getLineCode());
        shuttleTicket.setLineName(paymentContract.getContract().getLineName());
        shuttleTicket.setPrice(paymentContract.getCashAccount().getBusCost());
        shuttleTicket.setCreateTime(paymentContract.getContract().getCreateTime());
        shuttleTicket.setIntervalTime(paymentContract.getContract().getIntervalTime());
        shuttleTicket.setStatus(1);
        shuttleTicket.setTicketColor(paymentContract.getContract().getTicketColor());
        shuttleTicket.setDeptAt(shuttleLine.getDeptAt());
        shuttleTicket.setDestAt(shuttleLine.getDestAt());
        shuttleTicket.setBusinessHour(shuttleLine.getBusinessHour());

        shuttleTicket.setLineId(shuttleLine.getLineId());
        shuttleTicket.setShowColorAheadInSeconds(shuttleLine.getShowColorAheadInSeconds());
        // The ticket is stored locally as a usable shuttle voucher before the show event is
        // posted.
        new VoucherRecorder(this).addVoucher(shuttleTicket, VoucherRecorder.Category.CATEGORY_SHUTTLE, VoucherRecorder.Status.USABLE);

        // The show event is posted one second later from a new Handler, after finish() has already
        // been requested.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ShowTicketEvent event = new ShowTicketEvent();
                event.setEventData(shuttleTicket);
                getEventBus().post(event);
            }
        }, 1000);
    }

    /**
     * Fills the header with line code, name, date, interval and formatted fare; the constructor
     * only finds views, and init needs paymentContract to be set.
     */
    class ShuttleInfoBinder {

        private TextView busNumberText;

        private TextView lineNameText;

        private TextView businessTimeText;

        private TextView intervalText;

        private TextView priceText;

        private ShuttleInfoBinder() {
            busNumberText = (TextView) findViewById(R.id.shuttle_bus_number);
            lineNameText = (TextView) findViewById(R.id.shuttle_line_name);
            businessTimeText = (TextView) findViewById(R.id.business_time);
            intervalText = (TextView) findViewById(R.id.interval_time);
            priceText = (TextView) findViewById(R.id.ticket_price);
        }

        private void init() {
            Contract contract = paymentContract.getContract();
            busNumberText.setText(contract.getLineCode());
            lineNameText.setText(contract.getLineName());
            businessTimeText.setText(getResources().getString(R.string.label_text_3) + contract.getDateStr());
            intervalText.setText(getResources().getString(R.string.label_text_4) + contract.getIntervalTime());
            CashAccount cashAccount = paymentContract.getCashAccount();
            String priceStr = NormenexStringUtils.formatPrice(
                    ShuttlePaymentTool.this,
                    R.string.price_yuan_pattern, cashAccount.getBusCost());
            priceText.setText(priceStr);
        }


    }

    /**
     * Builds a PayParam from the other helpers' current amounts, sends it through
     * ContractManager.payShuttle, and routes the response to WeChat, Alipay or the result screen.
     */
    class PaySubmitHandler implements View.OnClickListener {

        private TextView submitButton;

        private PaySubmitHandler() {
            submitButton = (TextView) findViewById(R.id.submit);
            submitButton.setOnClickListener(this);
        }

        private void init() {
            // Only disables the button when the contract is missing; this runs only when the
            // intent had a PaymentContract.
            if (paymentContract == null || paymentContract.getContract() == null) {
                submitButton.setEnabled(false);
            }
        }

        @Override
        public void onClick(View v) {
            if (paymentContract == null || paymentContract.getCashAccount() == null) {
                return;
            }
            PayParam payParam = new PayParam();
            payParam.contractId = (paymentContract.getContract().getContractId());
            float ticketPrice = paymentContract.getCashAccount().getBusCost();
            // A fare of zero or less is submitted as balance-only, with no coupon and no
            // third-party trade, whatever the other helpers show.
            if (ticketPrice <= 0) {
                payParam.use3rdTrade = 0;
                payParam.useBalance = 1;
                payParam.useCoupon = 0;
            } else {
                //判断是否有使用的在线支付金额，有则设置消费方式为使用3方支付，并且选择使用支付方式
                if (channelHandler.onlineAmount <= 0) {
                    // onlineAmount is the remainingToPay of the last refreshAmounts. Example: fare
                    // 10, coupon value 3, balance 5 with balance on gives 2 online, so
                    // use3rdTrade, useBalance and useCoupon are all 1.
                    payParam.use3rdTrade = 0;
                } else {
                    payParam.use3rdTrade = 1;
                    payParam.tradeChannel = channelHandler.channelIndex;
                }

                //设置是否使用余额
                if (balanceHandler.balanceUsed <= 0) {
                    payParam.useBalance = 0;
                } else {
                    payParam.useBalance = 1;
                }

                //判断是否使用优惠券
                if (couponHandler.selectedCoupon == null) {
                    payParam.useCoupon = 0;
                } else {
                    payParam.useCoupon = 1;
                    payParam.couponId = couponHandler.selectedCoupon.getCounponId();
                }
            }
            // Cleared before the request so a late client result from an earlier attempt is
            // ignored until a new order is stored.
            pendingPayEntity = null;
            ContractManager contractManager = getApp().getContractManager();
            contractManager.payShuttle(payParam, new OnResponseExtraListener<Object>() {

                @Override
                public void onResponseExtra(Object response, cn.com.calvelor.www.features.extra.ExtraData extra, NormenexError error, AttachData attachData) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    // The button is re-enabled on every response, including errors.
                    submitButton.setEnabled(true);

                    if (error != null) {
                        ToastUtil.getInstance().showToastLong(ShuttlePaymentTool.this, error.getMessage());
                    } else if (response != null) {
                        // A WechatPayEntity or AlipayPayEntity response means the client app must
                        // be used: the entity is kept as pending and in payExtras, and the client
                        // is started. The Alipay helper gets the event bus.
                        if (response instanceof WechatPayEntity) {
                            WechatPayEntity entity = (WechatPayEntity) response;
                            pendingPayEntity = entity;//微信回执
                            payExtras.putSerializable("WechatPayEntity", entity);
                            new WXPaymentHelper(ShuttlePaymentTool.this).payment(entity.getWxPayinfo());
                        } else if (response instanceof AlipayPayEntity) {
                            AlipayPayEntity entity = (AlipayPayEntity) response;
                            pendingPayEntity = entity;//支付宝回执
                            payExtras.putSerializable("AlipayPayEntity", entity);
                            AlipayHelper helper = new AlipayHelper(ShuttlePaymentTool.this, entity.getSign());
                            helper.setEventBus(getEventBus());
                            helper.pay();
                        } else {
                            // Any other response, or none, means the server completed the payment
                            // without a third party, so the result is shown directly.
                            showResult(extra);
                        }
                    } else {
                        showResult(extra);
                    }
                }
            });

            // Disabled while the request is in flight to block a second submit; the progress
            // dialog shows meanwhile.
            submitButton.setEnabled(false);
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    /**
     * Keeps the two channel radio buttons exclusive, lets each row select its button, and holds
     * the online amount that submit reads.
     */
    class PaymentChannelHandler implements View.OnClickListener,
            CompoundButton.OnCheckedChangeListener {

        /**
         * 0 支付宝，1 微信
         */
        private int channelIndex = 0;
        private RadioButton alipayRadio;
        private RadioButton weixinRadio;
        private View aliPayView;
        private View weixinPayView;
        private View paymentContainer;
        private TextView onlineAmountText;
        private float onlineAmount;

        private PaymentChannelHandler() {
            onlineAmountText = (TextView) findViewById(R.id.price_pay_on_line_text);
            paymentContainer = findViewById(R.id.payment_container);
            alipayRadio = (RadioButton) findViewById(R.id.alipay_radio_btn);
            weixinRadio = (RadioButton) findViewById(R.id.weixin_radio_btn);
            aliPayView = findViewById(R.id.ali_pay_view);
            weixinPayView = findViewById(R.id.weixin_pay_view);

            alipayRadio.setOnCheckedChangeListener(this);
            weixinRadio.setOnCheckedChangeListener(this);
            aliPayView.setOnClickListener(this);
            weixinPayView.setOnClickListener(this);

            // channelIndex starts at 0, so Alipay is checked on construction; the listener is
            // already attached and records the same index.
            if (channelIndex == 0) {
                alipayRadio.setChecked(true);
            } else {
                weixinRadio.setChecked(true);
            }
        }

        private void init() {
            // Hidden at first; setOnlineAmount shows it again when a positive amount remains.
            paymentContainer.setVisibility(View.GONE);
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int id = buttonView.getId();
            // Only the event for the newly checked button acts: it unchecks the other button,
            // whose own unchecked callback does nothing because isChecked is false.
            if (R.id.alipay_radio_btn == id && isChecked) {
                weixinRadio.setChecked(isChecked ? false : true);
                channelIndex = 0;
            } else if (R.id.weixin_radio_btn == id && isChecked) {
                alipayRadio.setChecked(!isChecked ? true : false);
                channelIndex = 1;
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ali_pay_view:
                    if (!alipayRadio.isChecked()) {
                        alipayRadio.setChecked(true);
                    }
                    break;

                case R.id.weixin_pay_view:
                    if (!weixinRadio.isChecked()) {
                        weixinRadio.setChecked(true);
                    }
                    break;
            }
        }

        /**
         * Stores the amount for submit even when it is zero or negative, then hides the channel
         * section for such amounts or shows the formatted amount.
         */
        private void setOnlineAmount(int payMode, float onlineAmount) {
            switch (payMode) {
                case consumeModeWithCash:
                    this.onlineAmount = onlineAmount;
                    if (onlineAmount <= 0) {
                        paymentContainer.setVisibility(View.GONE);
                        return;
                    }
                    paymentContainer.setVisibility(View.VISIBLE);
                    String amountStr = NormenexStringUtils.formatPrice(
                            ShuttlePaymentTool.this, R.string.price_yuan_pattern, onlineAmount);
                    onlineAmountText.setText(amountStr);
                    return;
            }
        }
    }

    /**
     * Splits the fare left after the coupon discount into a balance part and an online part, and
     * keeps the balance switch and texts in step.
     */
    class CashBalanceHandler implements CompoundButton.OnCheckedChangeListener {

        private boolean dataLoaded;
        private float busCost;
        private float myBalance;
        private float appliedAmount;//优惠减免的金额
        private float balanceUsed;//使用balance支付的金额
        private float remainingToPay;
        private CashAccount cashAccount;
        /**
         * Balance is applied by default until the user turns the switch off.
         */
        private boolean useBalance = true;
        private View cashContainer;
        private TextView balanceText;
        private TextView balanceMoneyText;
        private UISwitchButton balanceSwitch;

        private CashBalanceHandler() {
            cashContainer = findViewById(R.id.cash_container_view);
            balanceText = (TextView) findViewById(R.id.account_balance);
            balanceMoneyText = (TextView) findViewById(R.id.balance_money_text);//画面消费的余额
            balanceSwitch = (UISwitchButton) findViewById(R.id.pay_on_off);
            balanceSwitch.setOnCheckedChangeListener(this);
            // Stays disabled unless init finds a positive balance.
            balanceSwitch.setEnabled(false);
        }

        private void init() {
            if (paymentContract == null)
                return;

            // With no cash account dataLoaded stays false, so later setPayMode calls change
            // nothing.
            cashAccount = paymentContract.getCashAccount();
            if (null != cashAccount) {
                //余额
                myBalance = cashAccount.getMyBalance();
                //金额
                busCost = cashAccount.getBusCost();

                refreshAmounts();

                String localAccount = NormenexStringUtils.formatPrice(
                        ShuttlePaymentTool.this, R.string.price_yuan_pattern, myBalance);
                //余额
                String amountText = ShuttlePaymentTool.this.getResources().getString(R.string.my_profile_account_balance) + localAccount;
                balanceText.setText(amountText);

                if (myBalance > 0) {
                    balanceSwitch.setEnabled(true);
                }
                dataLoaded = true;
            }
        }

        /**
         * Example: busCost 10, appliedAmount 3, myBalance 5 with balance on gives balanceUsed 5
         * and remainingToPay 2; with myBalance 8 it gives balanceUsed 7 and remainingToPay 0. With
         * balance off, all 7 goes online.
         */
        private void refreshAmounts() {
            // A discount that covers the fare, such as wholeFareDiscount, hides the balance
            // section and sets the online amount to zero.
            if (appliedAmount >= busCost) {
                remainingToPay = 0f;
                balanceUsed = 0f;

                cashContainer.setVisibility(View.GONE);
                channelHandler.setOnlineAmount(consumeModeWithCash, remainingToPay);
                return;
            }

            float remainingToPayBusCost = busCost - appliedAmount;//消费的费用
            //设置是否使用余额
            if (useBalance) {
                //余额是否大于消费的费用
                balanceUsed = myBalance >= remainingToPayBusCost ? remainingToPayBusCost : myBalance;
            } else {
                //余额使用的消费费用为零
                balanceUsed = 0f;
            }
            //剩余需要支付的费用
            remainingToPay = balanceUsed >= remainingToPayBusCost ? 0f : remainingToPayBusCost - balanceUsed;

            cashContainer.setVisibility(View.VISIBLE);
            // The switch is marked selected and the spent amount is shown only when some balance
            // is used.
            if (balanceUsed > 0) { //balanceUsed消费金额
                balanceSwitch.setSelected(true);
                String used = NormenexStringUtils.formatPrice(ShuttlePaymentTool.this, R.string.price_yuan_pattern, balanceUsed);
                balanceMoneyText.setText(used);
            } else {
                balanceSwitch.setSelected(false);
                balanceMoneyText.setText("");
            }

            channelHandler.setOnlineAmount(consumeModeWithCash, remainingToPay);
        }

        /**
         * Ignored until init has loaded the cash account. An unknown mode keeps the previous
         * appliedAmount but still recomputes. Example: couponValueDiscount with 3 sets
         * appliedAmount to 3.
         */
        private void setPayMode(int mode, float applyFruitPrice) {
            if (dataLoaded) {
                //优惠的金额
                switch (mode) {
                    // applyFruitPrice is used only by couponValueDiscount.
                    case noDiscount:
                        appliedAmount = 0;
                        break;
                    case wholeFareDiscount:
                        appliedAmount = busCost;
                        break;
                    case couponValueDiscount:
                        appliedAmount = applyFruitPrice;
                        break;
                }
                refreshAmounts();
            }
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Recomputes the split for the new switch state; the scroll happens only when the
            // balance is turned off.
            useBalance = isChecked;
            refreshAmounts();
            noticeHandler.scrollToBottom(useBalance);
        }
    }

    /**
     * Picks the initial coupon from the contract's suggestion, shows its effect and feeds the
     * matching discount mode into the balance helper; the coupon list screen is opened from here.
     */
    class CouponHandler implements View.OnClickListener {

        private View couponContainer;
        private TextView couponCountText;
        private TextView couponValueText;

        private Coupon selectedCoupon;
        private CouponAccount couponAccount;


        private CouponHandler() {
            couponContainer = findViewById(R.id.coupon_container_view);
            couponCountText = (TextView) findViewById(R.id.coupon_count);
            couponValueText = (TextView) findViewById(R.id.coupon_value);

            couponContainer.setOnClickListener(this);
        }

        private void init() {
            if (paymentContract == null)
                return;
            // Contracts that do not allow coupons show a zero count, disable the row and apply no
            // discount.
            if (paymentContract.getCanChooseCoupons() == 0) {
                couponContainer.setEnabled(false);
                couponCountText.setText(resources.getString(R.string.ticket_count, 0));
                couponValueText.setText(resources.getString(R.string.not_support_use_coupon));
                balanceHandler.setPayMode(noDiscount, 0);
                return;
            }
            couponAccount = paymentContract.getCouponAccount();

            // No coupon account or no suggestion also means no discount and a disabled row, with a
            // different message.
            if (null == couponAccount || null == couponAccount.getSuggest()) {
                balanceHandler.setPayMode(noDiscount, 0);
                couponCountText.setText(resources.getString(R.string.ticket_count, 0));
                couponValueText.setText(resources.getString(R.string.label_text_33));
                couponContainer.setEnabled(false);
            } else {
                selectedCoupon = couponAccount.getSuggest().getCoupon();
                //优惠券数量
                couponCountText.setText(resources.getString(R.string.ticket_count, couponAccount.getCount()));
                selectedCoupon = couponAccount.getSuggest().getCoupon();
                showSelectedCoupon();
            }
        }

        private void showSelectedCoupon() {
            if (selectedCoupon == null) {
                balanceHandler.setPayMode(noDiscount, 0f);
                couponValueText.setText(resources.getString(R.string.label_text_25));
            } else {
                // canPay is read from the suggested entry and applies only while the suggested
                // coupon, or another ride coupon (type 0, one ride), is selected. When it is 1,
                // setPayMode treats the whole fare as covered and the coupon value itself is not
                // subtracted.
                Coupon suggested = couponAccount.getSuggest().getCoupon();
                if (couponAccount.getSuggest().getCanPay() == 1 && (selectedCoupon.getType() == 0 || suggested != null
                        && TextUtils.equals(suggested.getCounponId(), selectedCoupon.getCounponId()))) {
                    // Ride coupons (type 0) show a fixed label instead of a money value.
                    if (selectedCoupon.getType() == 0) {
                        couponValueText.setText(resources.getString(R.string.label_text_23));
                    } else {
                        couponValueText.setText(resources.getString(R.string.label_text_24, selectedCoupon.getValue()));
                    }
                    balanceHandler.setPayMode(wholeFareDiscount, selectedCoupon.getValue());//优惠的金额
                } else {
                    // Otherwise only the coupon value is subtracted; for example, value 3 on fare
                    // 10 leaves 7 for balance and online payment.
                    couponValueText.setText(resources.getString(R.string.label_text_24, selectedCoupon.getValue()));
                    balanceHandler.setPayMode(couponValueDiscount, selectedCoupon.getValue());//优惠的金额
                }
            }
        }

        /**
         * A null coupon falls back to no discount through showSelectedCoupon.
         */
        private void selectCoupon(Coupon coupon) {
            selectedCoupon = coupon;
            showSelectedCoupon();
        }

        @Override
        public void onClick(View v) {

            // Passes the current coupon id, or null when none is selected; a new choice is applied
            // by the CouponEvent subscriber.
            String couponId = (selectedCoupon == null) ? null : selectedCoupon.getCounponId();
            DisplayCouponList.openCouponList(ShuttlePaymentTool.this, paymentContract.getContract().getContractId(), null, CouponList.CouponType.TYPE_SHUTTLE, couponId);
        }
    }

    /**
     * Shows the contract's notice text, opens its page on click, and scrolls the page down when
     * the balance is turned off.
     */
    class NoticeHandler implements View.OnClickListener {

        private ScrollView scrollView;
        private TextView explainText;
        private NoticeExplain notice;

        private NoticeHandler() {
            scrollView = (ScrollView) findViewById(R.id.scroll_view);
            explainText = (TextView) ShuttlePaymentTool.this.findViewById(R.id.action_explain);
            // setFlags replaces the paint's flags, so only underlining stays set.
            explainText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            explainText.setOnClickListener(this);
        }

        private void init() {
            if (paymentContract != null) {
                notice = paymentContract.getNoticeExplain();
            }
            if (notice != null) {
                explainText.setText(notice.getText());
            }
        }

        /**
         * Acts only when balance is off; posting defers the scroll past the current callback, so
         * the visibility changes made by refreshAmounts are laid out first.
         */
        private void scrollToBottom(boolean useBalnce) {
            if (!useBalnce) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
            }
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(ShuttlePaymentTool.this, WebviewActivity.class);
            intent.putExtra("Title", getResources().getString(R.string.buy_ticket_about));
            // Without a notice, the same fixed ticket page as the menu item is opened.
            if (notice != null) {
                intent.putExtra("web_url", notice.getUrl());
            } else {
                intent.putExtra("web_url", "http://m.shuttle-company.example/notice/shuttle_ticket.html");
            }
            startActivity(intent);
        }
    }
}
