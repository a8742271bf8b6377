/*
 * Lets the user reserve and pay for one travel line: it loads the pre-order for the line id from
 * the intent, builds one row per ticket type and per extra item, and lets the user pick counts, a
 * coupon and a payment channel. The inner controllers share the activity's fields. Count changes
 * in TicketItem and AdditionalItem are written into the loaded model objects, then refreshTotals
 * and recalculate sum the subtotals in cents, subtract the coupon discount and update the pay bar.
 * Paying sends those models to payTravel and hands the reply to the WeChat or Alipay helper. The
 * result is then confirmed either by a PayFruitEntity event or, if none arrived, by the delayed
 * check that runs after onResume using the stored entity.
 */
package cn.com.calvelor.www.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Views;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.core.AttachData;
import cn.com.calvelor.www.core.NormenexActivity;
import cn.com.calvelor.www.core.NormenexError;
import cn.com.calvelor.www.core.NormenexRequestListener;
import cn.com.calvelor.www.event.TravelPayEvent;
import cn.com.calvelor.www.features.ConfirmPayTool;
import cn.com.calvelor.www.features.DisplayCouponList;
import cn.com.calvelor.www.features.coupon.CouponList;
import cn.com.calvelor.www.features.events.CouponEvent;
import cn.com.calvelor.www.features.extra.DisplayExtraWindow;
import cn.com.calvelor.www.features.extra.ExtraData;
import cn.com.calvelor.www.features.extra.OnResponseExtraListener;
import cn.com.calvelor.www.features.extra.OnWindowListener;
import cn.com.calvelor.www.manager.TravelManager;
import cn.com.calvelor.www.model.AlipayPayEntity;
import cn.com.calvelor.www.model.Coupon;
import cn.com.calvelor.www.model.TravelAdditional;
import cn.com.calvelor.www.model.TravelPreOrderInfo;
import cn.com.calvelor.www.model.TravelPrice;
import cn.com.calvelor.www.model.TravelTickets;
import cn.com.calvelor.www.model.WechatPayEntity;
import cn.com.calvelor.www.utils.AlipayHelper;
import cn.com.calvelor.www.utils.NormenexStringUtils;
import cn.com.calvelor.www.utils.PayFruitEntity;
import cn.com.calvelor.www.utils.WXPaymentHelper;
import cn.com.calvelor.www.view.NumberSelectView;

import com.google.common.eventbus.Subscribe;
import com.litesuits.common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class TravelReserveActivity extends NormenexActivity {

    /**
     * Intent extra key for the line id; onCreate reads it, and loadPreOrder does nothing while it
     * is absent.
     */
    public static final String TRAVEL_LINE_ID = "line_id";

    enum Type {
        NORMENEX, VIP, KID;

        /**
         * Title shown on a ticket row; each of the three constants has its own fixed label, and
         * the default branch yields an empty string.
         */
        private String getLabel() {
            String text;
            switch (this) {
                case NORMENEX:
                    text = "成人/张";
                    break;
                case VIP:
                    text = "VIP/张";
                    break;
                case KID:
                    text = "儿童/张";
                    break;
                default:
                    text = "";
                    break;
            }

            return text;
        }
    }

    /**
     * Selects how applyCouponDiscount treats its value: NONE zeroes the discount and ignores the
     * value, USER takes the value as the discount.
     */
    enum CouponChangeType {
        CHANGE_TYPE_NONE,
        CHANGE_TYPE_USER
    }

    enum PayChannel {
        ALI_CHANNEL, WX_CHANNEL;

        /**
         * Channel number passed to payTravel: Alipay is 0 and WeChat is 1.
         */
        private int getCode() {

            int code = 0;

            switch (this) {
                case ALI_CHANNEL:
                    code = 0;
                    break;
                case WX_CHANNEL:
                    code = 1;
                    break;
            }

            return code;
        }
    }

    @InjectView(R.id.exclusive_layout)
    View exclusiveLayout;

    private PayMethodController payMethodController;
    private InfoHeader infoHeader;
    /**
     * A ticket item stays null when the pre-order lacks that ticket type, so every use below
     * checks for null first.
     */
    private TicketItem vipTicket;
    private TicketItem normenexTicket;
    private TicketItem kidTicket;
    private PayBar payBar;
    private Resources resources;

    @InjectView(R.id.recommend_layout)
    View recommendLayout;

    @InjectView(R.id.exclusive_container)
    LinearLayout exclusiveContainer;

    @InjectView(R.id.recommend_container)
    LinearLayout recommendContainer;

    @InjectView(R.id.remain_count)
    TextView remainCount;

    private CouponController couponController;

    /**
     * Extra items in the order the pre-order lists them; filled once in loadPreOrder and read by
     * refreshTotals and recalculate.
     */
    private List<AdditionalItem> additionalItems;
    /**
     * Read without a null check by refreshTotals and the pay bar; this holds because it is
     * assigned before any ticket row is built, and the pay button only turns on after some row has
     * a count.
     */
    private TravelPreOrderInfo preOrderInfo;

    /**
     * Order entity from the last payTravel reply, either a WechatPayEntity or an AlipayPayEntity;
     * checkPendingPayment confirms it by trade number, and starting a new payment clears it first.
     */
    private Object payEntity;
    /**
     * Set when a PayFruitEntity result arrives, so the next delayed check only drops payEntity
     * instead of confirming the same payment a second time.
     */
    private boolean skipNextCheck;
    private Handler handler = new Handler();
    /**
     * Keeps the last order entity under the key "WechatPayEntity" or "AlipayPayEntity", so
     * onEvent(PayFruitEntity) can read its trade number or sign.
     */
    private Bundle payExtras;

    private String lineId;
    /**
     * Set on the first pre-order reply, even a null one, so onStart doesn't load again and add
     * duplicate rows.
     */
    private boolean preOrderLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_travel_reserve);

        // Registers for CouponEvent and PayFruitEntity, which the two onEvent methods below
        // handle.
        getEventBus().register(this);

        // Fills the @InjectView fields; it must follow setContentView, since the views are looked
        // up in the layout just set.
        Views.inject(this);

        resources = getResources();
        payExtras = new Bundle();

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(resources.getString(R.string.title_bespeak_buy));
        actionBar.setDisplayHomeAsUpEnabled(true);

        // These helpers find their views in their constructors, so they need the content view.
        // payMethodController must exist before couponController.bindCoupons runs, and payBar
        // before any recalculate.
        infoHeader = new InfoHeader();
        payMethodController = new PayMethodController();
        payBar = new PayBar();
        couponController = new CouponController();
        additionalItems = new ArrayList<>();

        lineId = getIntent().getStringExtra(TRAVEL_LINE_ID);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // onStart runs again on each return to the screen; the flag keeps the rows from being
        // built more than once.
        if (!preOrderLoaded) {
            loadPreOrder();
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        checkPendingPayment();

    }

    /**
     * Runs on every onResume, including a return from a payment flow; if payEntity is still set at
     * that point, the order is checked with the server.
     */
    private void checkPendingPayment() {

        // Because of the one-second delay, a PayFruitEntity event that arrives in that time sets
        // skipNextCheck, and this check then only clears payEntity.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Drops any other queued post of this same Runnable instance before acting.
                handler.removeCallbacks(this);

                if (skipNextCheck) {

                    payEntity = null;
                    skipNextCheck = false;
                } else if (payEntity != null) {
                    // Asks the server whether the order with this trade number was paid; for an
                    // Alipay entity, parserParams is called before getOutTradeNo is read.
                    ConfirmPayTool tool = new ConfirmPayTool(TravelReserveActivity.this, ConfirmPayTool.PayType.TRAVEL);

                    String outTradeNo = null;
                    if (payEntity instanceof WechatPayEntity) {
                        WechatPayEntity wxEntity = (WechatPayEntity) payEntity;
                        outTradeNo = wxEntity.getOutTradeNo();
                    } else if (payEntity instanceof AlipayPayEntity) {
                        AlipayPayEntity aliEntity = (AlipayPayEntity) payEntity;
                        aliEntity.parserParams();
                        outTradeNo = aliEntity.getOutTradeNo();
                    }

                    tool.confirmPayNow(outTradeNo, new ConfirmPayTool.ConfirmPayListener() {
                        @Override
                        public void onConfirmPay(Object result, Object extra, NormenexError error) {

                            // Extra data opens a window whose action closes the screen and posts a
                            // successful TravelPayEvent. A plain result shows a success toast and
                            // does the same. An error with a code other than 500 is shown, and
                            // code 500 or an empty reply does nothing.
                            if (extra != null) {
                                final cn.com.calvelor.www.features.extra.ExtraData extraData = (cn.com.calvelor.www.features.extra.ExtraData) extra;
                                DisplayExtraWindow window = new DisplayExtraWindow(TravelReserveActivity.this);
                                window.setOnWindowListener(new OnWindowListener() {
                                    @Override
                                    public void onWindowAction(int action, String dialogType, cn.com.calvelor.www.features.extra.ExtraData data) {
                                        TravelReserveActivity.this.finish();
                                        getEventBus().post(new TravelPayEvent(true));
                                    }
                                });
                                window.display(extraData);
                            } else if (result != null) {

                                ToastUtil.getInstance().showToastLong(TravelReserveActivity.this, R.string.pay_success_text);
                                TravelReserveActivity.this.finish();
                                getEventBus().post(new TravelPayEvent(true));
                            } else if (error != null && error.getCode() != 500) {
                                ToastUtil.getInstance().showToastLong(TravelReserveActivity.this, error.getMessage());
                            }
                        }
                    });

                }
            }
        }, 1000);
    }

    /**
     * Receives the coupon chosen in the list that CouponController.onClick opens, and makes it the
     * current coupon, which also updates the discount.
     */
    @Subscribe
    public void onEvent(CouponEvent event) {
        couponController.applyCoupon(event.getCoupon());
    }

    /**
     * Requests the pre-order for lineId and shows the progress dialog; the reply builds the
     * header, a row for each ticket type present, a row for each extra item, and the coupon
     * section.
     */
    private void loadPreOrder() {

        if (lineId != null) {

            getTravelManager().loadTravelPreOrder(lineId, new NormenexRequestListener() {
                @Override
                public void onResponse(Object t, AttachData ext, NormenexError error) {
                    TravelPreOrderInfo result = (TravelPreOrderInfo) t;

                    preOrderLoaded = true;

                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    preOrderInfo = result;
                    if (preOrderInfo != null) {

                        // Shows the full remaining count; refreshTotals later shows it minus the
                        // tickets selected.
                        String text = String.format(resources.getString(R.string.travel_remain_count),
                                preOrderInfo.getTicketRemain());
                        remainCount.setText(text);

                        infoHeader.bindInfo(result);

                        TravelTickets tickets = result.getTickets();
                        if (tickets != null) {

                            exclusiveLayout.setVisibility(View.VISIBLE);

                            // Rows are added in the order VIP, adult, kid, each only when the
                            // pre-order has that price.
                            if (tickets.getVip() != null) {
                                vipTicket = new TicketItem(tickets.getVip(), Type.VIP);
                                exclusiveContainer.addView(vipTicket.getView());
                            }

                            if (tickets.getNormenex() != null) {
                                normenexTicket = new TicketItem(tickets.getNormenex(), Type.NORMENEX);
                                exclusiveContainer.addView(normenexTicket.getView());
                            }

                            if (tickets.getKid() != null) {
                                kidTicket = new TicketItem(tickets.getKid(), Type.KID);
                                exclusiveContainer.addView(kidTicket.getView());
                            }

                        }

                        List<TravelAdditional> additionals = result.getAdditional();

                        // The extras section stays hidden when the list is null or empty.
                        if (additionals != null && additionals.size() != 0) {

                            recommendLayout.setVisibility(View.VISIBLE);

                            for (TravelAdditional extra : additionals) {

                                AdditionalItem item = new AdditionalItem(extra);
                                recommendContainer.addView(item.getView());

                                additionalItems.add(item);
                            }

                        }

                        // Sets the starting discount; payable is ticketTotal minus this discount,
                        // clamped at zero.
                        couponController.bindCoupons(result);

                        // Runs last, so every ticket row already exists when a zero remaining
                        // count disables them.
                        disableSoldOutTickets();

                    }
                }
            });

            dialog.show();

        }
    }

    /**
     * Acts only when nothing remains; otherwise the rows keep the state they had when built.
     */
    private void disableSoldOutTickets() {
        if (preOrderInfo.getTicketRemain() == 0) {

            if (normenexTicket != null) {
                normenexTicket.setAvailable(false);
            }

            if (vipTicket != null) {
                vipTicket.setAvailable(false);
            }

            if (kidTicket != null) {
                kidTicket.setAvailable(false);
            }
        }
    }

    /**
     * Called on every ticket count change: sums the ticket counts, decides which rows may still
     * change, updates the remaining text and recomputes the price.
     */
    private void refreshTotals() {
        int totalCount = 0;

        if (normenexTicket != null) {
            totalCount += normenexTicket.getCount();
        }

        if (vipTicket != null) {
            totalCount += vipTicket.getCount();
        }

        if (kidTicket != null) {
            totalCount += kidTicket.getCount();
        }

        // With no tickets chosen, extras are disabled and reset to zero, so extras can only be
        // bought together with at least one ticket.
        if (totalCount == 0) {

            if (normenexTicket != null) {
                normenexTicket.setAvailable(true);
            }

            if (vipTicket != null) {
                vipTicket.setAvailable(true);
            }

            if (kidTicket != null) {
                kidTicket.setAvailable(true);
            }

            for (AdditionalItem item : additionalItems) {
                item.setAvailable(false);
                item.setCount(0);
            }

        } else {

            // Example: with 5 remaining, choosing 2 adult and 3 kid tickets makes the total equal
            // 5, so all ticket rows are disabled and the label shows 0. With 4 chosen, the rows
            // stay enabled and the label shows 1.
            if (totalCount == preOrderInfo.getTicketRemain()) {

                if (normenexTicket != null) {
                    normenexTicket.setAvailable(false);
                }

                if (vipTicket != null) {
                    vipTicket.setAvailable(false);
                }

                if (kidTicket != null) {
                    kidTicket.setAvailable(false);
                }

            } else {

                if (normenexTicket != null) {
                    normenexTicket.setAvailable(true);
                }

                if (vipTicket != null) {
                    vipTicket.setAvailable(true);
                }

                if (kidTicket != null) {
                    kidTicket.setAvailable(true);
                }
            }

            for (AdditionalItem item : additionalItems) {
                item.setAvailable(true);
            }
        }

        String remainCountText = String.format(resources.getString(R.string.travel_remain_count),
                preOrderInfo.getTicketRemain() - totalCount);
        remainCount.setText(remainCountText);

        // Recomputes ticketTotal and payable from the counts just stored.
        payMethodController.recalculate();
    }

    /**
     * Handles the payment result event. A state code of 0 or 9000 counts as success and leads to a
     * server notification; any other code only sets skipNextCheck.
     */
    @Subscribe
    public void onEvent(PayFruitEntity event) {

        // Set for every state code, so the delayed check after onResume skips this payment.
        skipNextCheck = true;

        if (event.getStateCode() == 0 || event.getStateCode() == 9000) {

            // Handles the same three outcomes as the confirmation in checkPendingPayment, and also
            // dismisses the progress dialog.
            OnResponseExtraListener listener = new OnResponseExtraListener<Object>() {
                @Override
                public void onResponseExtra(Object response, final cn.com.calvelor.www.features.extra.ExtraData extraData, NormenexError error,
                                            AttachData ext) {


                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    if (extraData != null) {

                        DisplayExtraWindow window = new DisplayExtraWindow(TravelReserveActivity.this);
                        window.setOnWindowListener(new OnWindowListener() {
                            @Override
                            public void onWindowAction(int action, String dialogType, cn.com.calvelor.www.features.extra.ExtraData data) {
                                TravelReserveActivity.this.finish();
                                getEventBus().post(new TravelPayEvent(true));
                            }
                        });
                        window.display(extraData);
                    } else if (response != null) {

                        ToastUtil.getInstance().showToastLong(TravelReserveActivity.this, R.string.pay_success_text);
                        TravelReserveActivity.this.finish();
                        getEventBus().post(new TravelPayEvent(true));
                    } else if (error != null && error.getCode() != 500) {
                        ToastUtil.getInstance().showToastLong(TravelReserveActivity.this, error.getMessage());
                    }

                }
            };

            if (dialog != null) {
                dialog.show();
            }

            TravelManager manager = getTravelManager();
            // The event type selects which stored entity is read: WeChat is notified by trade
            // number, Alipay by the literal "9000" plus the order sign.
            if ("wx".equals(event.getType())) {
                WechatPayEntity wxEntity = (WechatPayEntity) payExtras.getSerializable("WechatPayEntity");

                manager.travelNotificationWechat(wxEntity.getOutTradeNo(), listener);

            } else if ("ali".equals(event.getType())) {
                AlipayPayEntity aliEntity = (AlipayPayEntity) payExtras.getSerializable("AlipayPayEntity");

                manager.travelNotificationAlipay("9000", aliEntity.getSign(), listener);
            }

        }
    }

    /**
     * Row for one extra item; its count is stored in the TravelAdditional from the pre-order list,
     * and payTravel later receives that same list.
     */
    class AdditionalItem implements NumberSelectView.OnNumberChangeListener {

        private TravelAdditional info;
        private View itemView;
        private TextView titleText;
        private TextView priceText;
        private TextView noteText;
        private NumberSelectView numberSelect;

        private AdditionalItem(TravelAdditional additional) {
            info = additional;

            itemView = View.inflate(TravelReserveActivity.this, R.layout.travel_reserve_item, null);

            titleText = (TextView) itemView.findViewById(R.id.title);
            priceText = (TextView) itemView.findViewById(R.id.price);
            noteText = (TextView) itemView.findViewById(R.id.note);
            numberSelect = (NumberSelectView) itemView.findViewById(R.id.sub_add_view);

            titleText.setText(info.getName());
            priceText.setText("￥" + NormenexStringUtils.formatPrice(TravelReserveActivity.this,
                    R.string.line_enroll_price, info.getPrice()));
            noteText.setVisibility(View.GONE);

            numberSelect.setOnNumberChangeListener(this);
            // Starts disabled; refreshTotals enables it once a ticket is chosen.
            numberSelect.available(false);
        }

        private void setAvailable(boolean available) {
            numberSelect.available(available);
        }

        /**
         * Writes the count to both the model and the selector, so the next recalculate sees the
         * new value.
         */
        private void setCount(int number) {
            info.setCount(number);

            numberSelect.setNumber(number);
        }

        private View getView() {
            return itemView;
        }

        /**
         * Returns the subtotal in cents. The price is rounded to whole cents and then multiplied
         * by the count. For example, 12.5 becomes 1250, and a count of 3 gives 3750.
         */
        private int getSubtotal() {
            return (info.getCount() == 0) ? 0 : Math.round(info.getPrice() * 100) * info.getCount();
        }

        /**
         * Unlike a ticket row, this only recomputes the price, because the remaining ticket count
         * doesn't depend on extras.
         */
        @Override
        public void onNumberChanged(int number) {
            info.setCount(number);

            payMethodController.recalculate();
        }
    }

    /**
     * Row for one ticket type; its count is kept in the TravelPrice taken from the pre-order's
     * tickets, so payTravel sends the chosen counts through these same objects.
     */
    class TicketItem implements NumberSelectView.OnNumberChangeListener {

        private TravelPrice price;
        private View itemView;
        private TextView titleText;
        private TextView priceText;
        private TextView noteText;
        private NumberSelectView numberSelect;
        private Type type;

        private TicketItem(TravelPrice price, Type type) {

            this.price = price;
            this.type = type;

            itemView = View.inflate(TravelReserveActivity.this, R.layout.travel_reserve_item, null);

            titleText = (TextView) itemView.findViewById(R.id.title);
            priceText = (TextView) itemView.findViewById(R.id.price);
            noteText = (TextView) itemView.findViewById(R.id.note);
            numberSelect = (NumberSelectView) itemView.findViewById(R.id.sub_add_view);
            numberSelect.setOnNumberChangeListener(this);

            titleText.setText(this.type.getLabel());
            priceText.setText("￥" + NormenexStringUtils.formatPrice(TravelReserveActivity.this, R.string.line_enroll_price, price.getPrice()));

            if (this.type == Type.VIP) {

                noteText.setText(resources.getString(R.string.travel_other_text));
                noteText.setVisibility(View.VISIBLE);

                // A VIP remain of -1 sets no limit on the selector; any other value caps the VIP
                // count.
                if (price.getRemain() != -1) {
                    numberSelect.setMaxNum(price.getRemain());
                }

            } else {
                noteText.setVisibility(View.GONE);
            }

            // Starts from the count the server sent.
            numberSelect.setNumber(this.price.getCount());
        }

        private View getView() {
            return itemView;
        }

        /**
         * Subtotal in cents, computed the same way as for extras: a price of 99.99 rounds to 9999,
         * and a count of 2 gives 19998.
         */
        private int getSubtotal() {

            return price.getCount() == 0 ? 0 : (Math.round(price.getPrice() * 100) * price.getCount());
        }

        @Override
        public void onNumberChanged(int number) {
            // The count must be stored before refreshTotals reads it through getCount.
            price.setCount(number);

            refreshTotals();

            payMethodController.recalculate();
        }

        private int getCount() {

            return price.getCount();
        }

        /**
         * Called by refreshTotals and disableSoldOutTickets to allow or block count changes on
         * this row.
         */
        private void setAvailable(boolean available) {

            numberSelect.addAvailable(available);
        }
    }

    /**
     * Fills the header with the line's name, description, fee text, date and destination.
     */
    class InfoHeader {

        private TextView titleLabel;
        private TextView campaignDescribe;
        private TextView costDescribe;
        private TextView campaignDate;
        private TextView destination;

        private InfoHeader() {
            titleLabel = (TextView) findViewById(R.id.title_label);
            campaignDescribe = (TextView) findViewById(R.id.campaign_describe);
            costDescribe = (TextView) findViewById(R.id.cost_describe);
            campaignDate = (TextView) findViewById(R.id.campaign_date);
            destination = (TextView) findViewById(R.id.destination);
        }

        /**
         * Only the name replaces the view's text; the other four fields are appended after the
         * text the layout already holds, so this is called once per screen, which preOrderLoaded
         * ensures.
         */
        public void bindInfo(TravelPreOrderInfo info) {

            titleLabel.setText(info.getName());
            campaignDescribe.append(info.getDesc());
            costDescribe.append(info.getFeeDesc());
            campaignDate.append(info.getEventDate());
            destination.append(info.getDestination());
        }

    }

    /**
     * Coupon row: shows how many coupons exist and the value of the chosen one, opens the coupon
     * list on click, and keeps the chosen coupon, which payTravel sends by id.
     */
    class CouponController implements View.OnClickListener {

        private View couponView;
        private TextView countText;
        private TextView valueText;
        private TravelPreOrderInfo preOrder;
        private Coupon coupon;

        private CouponController() {
            couponView = findViewById(R.id.coupon_container_view);
            countText = (TextView) findViewById(R.id.coupon_count);
            valueText = (TextView) findViewById(R.id.coupon_value);

            couponView.setOnClickListener(this);
        }

        private void bindCoupons(TravelPreOrderInfo preOrder) {
            this.preOrder = preOrder;

            // Coupons are off when the pre-order forbids choosing them (value 0) or has no coupon
            // account; the discount is then zeroed and the row can't be clicked.
            if (this.preOrder.getCanChooseCoupons() == 0 || this.preOrder.getCouponAccount() == null) {
                payMethodController.applyCouponDiscount(CouponChangeType.CHANGE_TYPE_NONE, 0.0f);
                couponView.setEnabled(false);
            } else {

                int couponCount = this.preOrder.getCouponAccount().getCount();
                String text = resources.getString(R.string.ticket_count, couponCount);
                countText.setText(text);

                // With an account but no coupons, the row is disabled and shows the default label;
                // otherwise the server's suggested coupon is applied at once.
                if (couponCount == 0) {
                    couponView.setEnabled(false);

                    valueText.setText(resources.getString(R.string.label_text_31));
                } else {
                    applyCoupon(this.preOrder.getCouponAccount().getSuggest().getCoupon());
                }
            }
        }

        /**
         * A null coupon clears the label and the discount. A coupon with type 0 is still stored,
         * so its id is sent to payTravel, and the label and discount are cleared as for null.
         */
        private void applyCoupon(Coupon selected) {
            coupon = selected;

            if (coupon == null) {

                valueText.setText(resources.getString(R.string.label_text_31));

                payMethodController.applyCouponDiscount(CouponChangeType.CHANGE_TYPE_NONE, 0.0f);
            } else if (coupon.getType() != 0) {

                String couponText = NormenexStringUtils.formatPrice(TravelReserveActivity.this,
                        R.string.label_text_24, selected.getValue());
                valueText.setText(couponText);

                payMethodController.applyCouponDiscount(CouponChangeType.CHANGE_TYPE_USER, selected.getValue());
            } else {

                valueText.setText(resources.getString(R.string.label_text_31));

                payMethodController.applyCouponDiscount(CouponChangeType.CHANGE_TYPE_NONE, 0.0f);
            }
        }

        @Override
        public void onClick(View v) {

            // Clicks before the pre-order arrives are ignored, since the list needs the
            // pre-order's line id.
            if (preOrder == null) {
                return;
            }

            // Passes the current coupon id, or null when none is chosen, together with the line id
            // and the travel coupon type.
            String counponId = (coupon == null) ? null : coupon.getCounponId();
            DisplayCouponList.openCouponList(TravelReserveActivity.this, null, preOrder.getLineId(),
                            CouponList.CouponType.TYPE_TRAVEL, counponId);
        }
    }

    /**
     * Holds the chosen payment channel and three amounts in yuan: ticketTotal from the rows,
     * couponDiscount from the coupon, and payable, which is the amount shown to pay.
     */
    class PayMethodController implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

        private TextView onlinePayText;
        private RadioButton aliRadio;
        private RadioButton weixinRadio;
        private View aliPayView;
        private View weixinPayView;
        private PayChannel payChannel;
        private float ticketTotal;
        private float payable;
        private float couponDiscount;

        private PayMethodController() {

            payChannel = PayChannel.ALI_CHANNEL;

            onlinePayText = (TextView) findViewById(R.id.online_pay_text);
            aliPayView = findViewById(R.id.ali_pay_view);
            weixinPayView = findViewById(R.id.weixin_pay_view);
            aliRadio = (RadioButton) findViewById(R.id.alipay_radio_btn);
            weixinRadio = (RadioButton) findViewById(R.id.weixin_radio_btn);

            aliRadio.setOnCheckedChangeListener(this);
            weixinRadio.setOnCheckedChangeListener(this);
            aliPayView.setOnClickListener(this);
            weixinPayView.setOnClickListener(this);

            updatePayableText();
        }

        /**
         * Keeps the two radio buttons exclusive by hand: checking one unchecks the other and
         * records its channel, while unchecking events are ignored.
         */
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            if (isChecked) {

                int id = buttonView.getId();
                if (R.id.alipay_radio_btn == id) {

                    payChannel = PayChannel.ALI_CHANNEL;
                    weixinRadio.setChecked(false);
                } else if (R.id.weixin_radio_btn == id) {

                    payChannel = PayChannel.WX_CHANNEL;
                    aliRadio.setChecked(false);
                }
            }
        }

        public int getChannelCode() {

            return payChannel.getCode();
        }

        /**
         * Clicking a whole row checks its radio button, which then goes through onCheckedChanged
         * above.
         */
        @Override
        public void onClick(View v) {

            int id = v.getId();
            if (R.id.ali_pay_view == id) {
                if (!aliRadio.isChecked()) {
                    aliRadio.setChecked(true);
                }
            } else if (R.id.weixin_pay_view == id) {
                if (!weixinRadio.isChecked()) {
                    weixinRadio.setChecked(true);
                }
            }
        }

        /**
         * Example: two adult tickets at 99.99 and one extra at 12.5 give 19998 + 1250 = 21248
         * cents, so ticketTotal is 212.48; with a coupon of 20, payable is 192.48.
         */
        private void recalculate() {

            ticketTotal = 0;

            if (normenexTicket != null) {
                ticketTotal += normenexTicket.getSubtotal();
            }

            if (kidTicket != null) {
                ticketTotal += kidTicket.getSubtotal();
            }

            if (vipTicket != null) {
                ticketTotal += vipTicket.getSubtotal();
            }

            for (AdditionalItem item : additionalItems) {
                ticketTotal += item.getSubtotal();
            }

            ticketTotal = ticketTotal / 100f;
            payable = ticketTotal - couponDiscount;
            // A coupon worth more than the order gives a payable of 0, never a negative amount.
            if (payable <= 0) {
                payable = 0;
            }

            updatePayableText();

            // The pay bar shows the total before the discount, and that total decides whether the
            // pay button is enabled.
            payBar.setTotal(ticketTotal);
        }

        /**
         * Reuses the last ticketTotal and only recomputes payable, so a coupon change doesn't need
         * to read the rows.
         */
        private void applyCouponDiscount(CouponChangeType changeType, float value) {

            switch (changeType) {
                case CHANGE_TYPE_NONE:
                    couponDiscount = 0;
                    break;
                case CHANGE_TYPE_USER:
                    couponDiscount = value;
                    break;
            }

            payable = ticketTotal - couponDiscount;
            if (payable <= 0) {
                payable = 0;
            }

            updatePayableText();
        }

        private void updatePayableText() {
            String payPrice = NormenexStringUtils.formatPrice(TravelReserveActivity.this,
                    R.string.travel_price_pattern, payable);
            onlinePayText.setText(payPrice);
        }

    }

    /**
     * Bottom bar with the total and the pay button; a click places the order and hands the reply
     * to the WeChat or Alipay helper.
     */
    class PayBar implements View.OnClickListener {

        private TextView priceText;
        private float totalPrice;
        private TextView payButton;

        private PayBar() {
            priceText = (TextView) findViewById(R.id.total_price);
            payButton = (TextView) findViewById(R.id.pay_action);

            payButton.setOnClickListener(this);

            // Stays disabled until setTotal receives a total above zero.
            payButton.setEnabled(false);

            setTotal(0);
        }

        @Override
        public void onClick(View v) {
            TravelManager manager = getTravelManager();

            String couponId = (couponController.coupon == null) ? null
                    : couponController.coupon.getCounponId();
            int channelCode = payMethodController.getChannelCode();
            // The ticket and extra models already hold the counts the rows wrote into them, so
            // they are sent as they are.
            TravelTickets tickets = preOrderInfo.getTickets();
            List<TravelAdditional> additionals = preOrderInfo.getAdditional();
            // Cleared so that a failed or empty reply leaves no older order for
            // checkPendingPayment to confirm.
            payEntity = null;

            NormenexRequestListener listener = new NormenexRequestListener<Object>() {
                @Override
                public void onResponse(Object t, AttachData ext, NormenexError error) {
                    // Re-enabled on any reply, so the user can try again after an error.
                    payButton.setEnabled(true);

                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    if (t != null) {

                        if (t instanceof WechatPayEntity) {
                            WechatPayEntity payEntity = (WechatPayEntity) t;
                            TravelReserveActivity.this.payEntity = payEntity;

                            // Stored so onEvent(PayFruitEntity) can read the trade number when the
                            // result event arrives.
                            payExtras.putSerializable("WechatPayEntity", payEntity);

                            WXPaymentHelper wxPayHelper = new WXPaymentHelper(TravelReserveActivity.this);
                            wxPayHelper.payment(payEntity.getWxPayinfo());
                        } else if (t instanceof AlipayPayEntity) {
                            AlipayPayEntity aliPayEntity = (AlipayPayEntity) t;
                            TravelReserveActivity.this.payEntity = aliPayEntity;

                            payExtras.putSerializable("AlipayPayEntity", aliPayEntity);

                            AlipayHelper helper = new AlipayHelper(TravelReserveActivity.this,
                                    aliPayEntity.getSign());
                            // The helper is given the activity's event bus, on which
                            // onEvent(PayFruitEntity) listens.
                            helper.setEventBus(getEventBus());
                            helper.pay();
                        }
                    } else if (error != null) {
                        ToastUtil.getInstance().showToastLong(TravelReserveActivity.this, error.getMessage());
                    }
                }
            };

            manager.payTravel(lineId, couponId, channelCode, tickets,
                    additionals, listener);

            dialog.show();

            // Disabled until the reply arrives, so a second tap can't place a second order in the
            // meantime.
            payButton.setEnabled(false);
        }

        private void setTotal(float total) {
            totalPrice = total;

            String payPrice = NormenexStringUtils.formatPrice(TravelReserveActivity.this,
                    R.string.travel_price_pattern, totalPrice);

            priceText.setText(resources.getString(R.string.total) + payPrice);

            // A total of zero or less keeps the button off, so an order with nothing selected
            // can't be paid.
            if (totalPrice <= 0) {
                payButton.setEnabled(false);
            } else {
                payButton.setEnabled(true);
            }
        }

    }

}
