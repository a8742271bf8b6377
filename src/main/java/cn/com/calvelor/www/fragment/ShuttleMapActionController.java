/*
 * Fills and handles the action strip under the shuttle map: it binds its views from a given root
 * with ButterKnife, shows the price, next arrival time and a buy or show-ticket button depending
 * on the line's status, and forwards taps to an OnActionListener as action 2 (buy) or 4 (show
 * ticket). initActionController must run before displayShuttle or any tap, since it binds the
 * views and sets the context, and a listener must be set before a tap. A buy tap disables the buy
 * button, and a payCancel ShuttleActionEvent enables it again, which arrives only while the
 * controller is registered on an event bus.
 */
package cn.com.calvelor.www.fragment;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Views;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.event.ShuttleActionEvent;
import cn.com.calvelor.www.event.ShuttlePayInfoEvent;
import cn.com.calvelor.www.interfaces.OnActionListener;
import cn.com.calvelor.www.interfaces.ShuttleActionListener;
import cn.com.calvelor.www.model.ShuttleLine;
import cn.com.calvelor.www.utils.NormenexStringUtils;

import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;

/**
 * 地图页action区域显示的数据
 */
public class ShuttleMapActionController implements ShuttleActionListener {

    /**
     * Only REQUEST_ID_BUY_TICKET is set in this class, on a buy tap; the other ids are not used
     * here.
     */
    public static final int REQUEST_ID_BUY_TICKET = 3;
    public static final int REQUEST_ID_TICKET_LIST = 5;
    public static final int REQUEST_ID_REFUND_TICKET = 7;
    public static final int REQUEST_ID_SHOW_LINE = 11; // 显示班车专线id

    @InjectView(R.id.shuttle_ticket_price)
    TextView priceText;

    @InjectView(R.id.shuttle_show_ticket)
    TextView showTicket;

    @InjectView(R.id.shuttle_next_arrive_at)
    TextView nextArriveText;

    @InjectView(R.id.shuttle_to_buy)
    View buyView;

    @InjectView(R.id.shuttle_to_buy_text)
    TextView buyText;

    View rootView;

    /**
     * Read once in initActionController and used for the buy text in every status.
     */
    private int textColor;
    private Context context;
    private ShuttleLine shuttleLine;
    private OnActionListener actionListener;
    /**
     * Both stay 0 until the first layout pass after initActionController, then follow the root
     * view's size.
     */
    private int viewWidth;
    private int viewHeight;
    /**
     * 3 after a buy tap, back to 0 when a ShuttlePayInfoEvent arrives; setRequestId can also
     * change it.
     */
    private int requestId;

    /**
     * 初始化 <br><br>
     *
     * @param rootView info view
     */
    public void initActionController(View rootView) {
        this.rootView = rootView;
        // Binds the @InjectView fields and the @OnClick handler to views under this root.
        Views.inject(this, rootView);
        context = rootView.getContext();
        textColor = context.getResources().getColor(R.color.text3);
        // The listener runs on every layout pass, so the stored size follows later size changes
        // too.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public void displayShuttle(ShuttleLine shuttleLine) {
        this.shuttleLine = shuttleLine;
        // Hides both buttons and shows the arrival text first, so views left from a previously
        // shown line are reset before the status picks what to show.
        buyView.setVisibility(View.INVISIBLE); // 不可见
        showTicket.setVisibility(View.INVISIBLE); // 不可见
        nextArriveText.setVisibility(View.VISIBLE);
        // Status 1 shows only the show-ticket button. priceText is hidden for it.
        if (shuttleLine.getStatus() == 1) {
            showTicket.setVisibility(View.VISIBLE); // 可见
            priceText.setVisibility(View.INVISIBLE);
            showTicket.setBackgroundResource(R.drawable.btn_rect_orange);
        } else if (shuttleLine.getStatus() == 3) {
            // Status 3 shows a disabled buy button with the not-supported text and hides price and
            // arrival time; the arrival text is still filled below.
            buyView.setVisibility(View.VISIBLE);
            buyView.setBackgroundResource(R.drawable.btn_rect_red);
            buyView.setEnabled(false);
            buyText.setText(R.string.shuttle_not_support_service);
            buyText.setTextColor(textColor);

            priceText.setVisibility(View.INVISIBLE);
            nextArriveText.setVisibility(View.INVISIBLE);
        } else {
            // Any other status shows an enabled buy button and the formatted price.
            buyView.setVisibility(View.VISIBLE);
            buyView.setBackgroundResource(R.drawable.bg_clickable_text_light);
            buyView.setEnabled(true);
            buyText.setText(R.string.reserve_buy);
            buyText.setTextColor(textColor);

            priceText.setVisibility(View.VISIBLE);
            priceText.setText(NormenexStringUtils.formatPrice(context, R.string.shuttle_price_cash_pattern, shuttleLine.getPrice()));
        }

        // An empty or null next time is shown as the shuttle_unknown string inside the pattern.
        nextArriveText.setText(context.getString(R.string.shuttle_next_arrive_at_pattern,
                TextUtils.isEmpty(shuttleLine.getNextTime()) ? context.getString(R.string.shuttle_unknown) : shuttleLine.getNextTime()));

    }

    @OnClick({R.id.shuttle_to_buy, R.id.shuttle_show_ticket})
    public void onItemViewClick(View view) {
        switch (view.getId()) {
            case R.id.shuttle_to_buy: // 跳转购票
                // The listener is told first, then requestId is set and the buy button disabled
                // until a payCancel event.
                actionListener.onAction(2, shuttleLine); // 通知监听器购票
                requestId = REQUEST_ID_BUY_TICKET;
                enableButton(false);
                break;
            case R.id.shuttle_show_ticket: // 显示班车票
                // Showing a ticket neither disables a button nor changes requestId.
                actionListener.onAction(4, shuttleLine); // 通知监听器显示车票
                break;
        }
    }

    /**
     * 操作事件监听器
     *
     * @param actionListener 操作事件
     */
    @Override
    public void setOnActionListener(OnActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public int getWidth() {
        return viewWidth;
    }

    public int getHeight() {
        return viewHeight;
    }

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            viewWidth = rootView.getWidth();
            viewHeight = rootView.getHeight();
        }
    };

    @Subscribe
    public void onEvent(ShuttlePayInfoEvent event) {
        // Clears the pending buy id when pay info arrives; the button stays disabled.
        requestId = 0;
    }

    @Subscribe
    public void onEvent(ShuttleActionEvent event) {

        switch (event.getActionType()) {
            case payCancel: // 取消支付，则释放按钮
                // Only payCancel enables the buy button again; other action types are ignored
                // here.
                enableButton(true);
                break;
        }
    }

    @Override
    public void registerEventBus(@NonNull EventBus eventBus) {
        eventBus.register(this);
    }

    @Override
    public void unregisterEventBus(@NonNull EventBus eventBus) {
        eventBus.unregister(this);
    }

    public int getRequestId() {
        return requestId;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    /**
     * Only the buy button's enabled state is changed; the show-ticket button is left as it is.
     */
    public void enableButton(boolean enable) {
        buyView.setEnabled(enable);
        buyView.setEnabled(enable);
    }

}
