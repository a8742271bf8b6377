/*
 * Shows a running taxi order on a map with a panel for its status. Setup binds the map, hooks the
 * call and cancel buttons, and asks the presenter to load the order passed in the intent. The
 * presenter drives the screen through showOrderStatus, showTitle, showMessageDialog and
 * adjustMapPadding. Map padding depends on two layout positions captured once by a layout
 * listener. If padding is requested before both are known, it is deferred through
 * pendingMapPadding until the listener has them. The map's lifecycle is forwarded from the
 * activity's resume, pause and destroy.
 */
package cn.com.calvelor.www.ui.taxi.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.base.BaseActivity;
import cn.com.calvelor.www.data.model.DriverBean;
import cn.com.calvelor.www.data.model.OrderInfoBean;
import cn.com.calvelor.www.data.model.OrderStatusInfo;
import cn.com.calvelor.www.presenters.taxi.OrderStatusContract;
import cn.com.calvelor.www.presenters.taxi.OrderStatusPresenter;
import cn.com.calvelor.www.ui.event.OrderStatusEvent;
import cn.com.calvelor.www.ui.common.dialogs.NormalDialog;
import cn.com.calvelor.www.ui.common.fragments.TitleBarFragment;
import cn.com.calvelor.www.util.DeviceUtils;
import cn.com.calvelor.www.util.EventBusUtil;
import cn.com.calvelor.www.util.SystemUtil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.fenrovio.uiview.OnViewClickListener;

public class OrderStatusActvitiy extends BaseActivity<OrderStatusPresenter> implements OrderStatusContract.View {

    @BindView(R.id.order_excute_mapview)
    MapView orderExcuteMapView;

    @BindView(R.id.excute_order_status_container)
    View excuteOrderStatusContainer;
    @BindView(R.id.excute_order_status_tip)
    TextView excuteStatusTip;
    @BindView(R.id.driver_text)
    TextView driverText;
    @BindView(R.id.plate_text)
    TextView plateText;
    @BindView(R.id.driver_star)
    TextView driverStar;

    @BindView(R.id.wait_order_status_container)
    View waitOrderStatusContainer;
    @BindView(R.id.wait_order_status_tip)
    TextView waitStatusTip;
    @BindView(R.id.wait_order_status_time)
    TextView waitOrderTime;

    @BindView(R.id.call_bottom)
    ImageView callBtn;
    @BindView(R.id.cancel_order_bottom)
    TextView cancelOrderBtn;

    TitleBarFragment titleBar;
    private BaiduMap baiduMap;

    /**
     * Layout positions recorded by layoutChangeListener; zero means not measured yet.
     */
    private int excuteContainerBottom, waitContainerTop;
    /**
     * Set when adjustMapPadding had to wait for measurements; the layout listener then applies the
     * padding.
     */
    private boolean pendingMapPadding;

    @Override
    protected void initInject() {
        getActivityComponent().inject(this);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_order_excute;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwarding the activity lifecycle keeps the map's rendering paused and resumed along
        // with the screen.
        orderExcuteMapView.onResume();
    }

    @Override
    public void closePage() {
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        orderExcuteMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // Before super, which unbinds the views.
        orderExcuteMapView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void initEventAndData() {
        titleBar = (TitleBarFragment) getSupportFragmentManager().findFragmentById(R.id
                .title_bar_fragment);
        titleBar.setTitle("");

        // A null bundle starts the map without saved state.
        orderExcuteMapView.onCreate(mContext, null);
        baiduMap = orderExcuteMapView.getMap();

        //隐藏地图上的缩放按钮
        orderExcuteMapView.showZoomControls(false);
        orderExcuteMapView.showScaleControl(false);

        callBtn.setOnClickListener(clickListener);
        cancelOrderBtn.setOnClickListener(clickListener);

        final Intent intent = getIntent();
        OrderInfoBean orderInfoBean = (OrderInfoBean) intent.getSerializableExtra("order_data");

        // The status is loaded only for an order with a non-empty id; otherwise the screen stays
        // empty.
        if (orderInfoBean != null && !TextUtils.isEmpty(orderInfoBean.getId())) {
            mPresenter.loadOrderStatus(orderInfoBean);
        }

        // The call button is not registered here, so only the status panel and the cancel button
        // feed the listener.
        excuteOrderStatusContainer.addOnLayoutChangeListener(layoutChangeListener);
        cancelOrderBtn.addOnLayoutChangeListener(layoutChangeListener);
    }


    @Override
    public void showTitle(String title) {
        titleBar.setTitle(title);
    }

    /**
     * Top padding is 72 dp plus the status panel's bottom edge. Bottom padding is the screen
     * height minus the cancel button's top. For example, on a 1920 px tall screen with that top at
     * 1700, the bottom padding is 220 px. Both values are taken in parent coordinates.
     */
    private void updateMapPadding() {
        Point size = DeviceUtils.getScreenSize(mContext);
        int titleBarHeight = SystemUtil.dp2px(mContext, 72);
        baiduMap.setViewPadding(0, titleBarHeight + excuteContainerBottom, 0, size.y -
                waitContainerTop);
    }

    @Override
    public BaiduMap getBaiduMap() {
        return baiduMap;
    }

    @Override
    public void showMessageDialog(String tip) {
        // Any button on the dialog cancels it and posts an OrderStatusEvent for subscribers to
        // react to.
        NormalDialog dialog = new NormalDialog(mContext);
        dialog.setTitleText("");
        dialog.setMessageText(tip);
        dialog.setMessageGravity(NormalDialog.TextGravity.GRAVITY_CENTER);
        dialog.setConfirmText("");
        dialog.setOnActionListener(new NormalDialog.ActionListener() {
            @Override
            public void onAction(final Dialog dialog, NormalDialog.ButtonType action) {
                dialog.cancel();
                EventBusUtil.post(new OrderStatusEvent());
            }
        });
        dialog.show();
    }

    @Override
    public void adjustMapPadding() {
        // Layout values may not be measured yet; defer until the layout listener fires
        if (waitContainerTop > 0 && excuteContainerBottom > 0) {
            updateMapPadding();
        } else {
            pendingMapPadding = true;
        }
    }

    @Override
    public void showOrderStatus(OrderStatusInfo statusInfo) {
        // Statuses below 5 show the waiting panel with the tip and waiting minutes. Higher ones
        // show the executing panel with the tip and, if present, the driver's name, plate and
        // score.
        if (statusInfo.getStatus() < 5) {
            //等待
            waitOrderStatusContainer.setVisibility(View.VISIBLE);
            excuteOrderStatusContainer.setVisibility(View.GONE);

            //更新状态提示信息
            waitStatusTip.setText(statusInfo.getTip());
            //更新等待时间信息
            int minute = statusInfo.getWaitingTime();
            // The number is turned into a String because setText with an int would be read as a
            // string resource id.
            waitOrderTime.setText(minute + "");
        } else {
            excuteOrderStatusContainer.setVisibility(View.VISIBLE);
            waitOrderStatusContainer.setVisibility(View.GONE);

            //更新状态提示信息
            excuteStatusTip.setText(statusInfo.getTip());
            //更新司机信息
            DriverBean driverBean = statusInfo.getDriver();
            if (driverBean != null) {
                driverText.setText(driverBean.getName());
                plateText.setText(driverBean.getPlate());
                driverStar.setText(driverBean.getScore());
            }
        }
    }

    /**
     * Returns without starting when either argument is null; the order travels under order_data.
     */
    public static void start(Context context, OrderInfoBean orderInfoBean) {
        if (context == null || orderInfoBean == null) {
            return;
        }

        Intent intent = new Intent(context, OrderStatusActvitiy.class);
        intent.putExtra("order_data", orderInfoBean);
        context.startActivity(intent);
    }

    /**
     * Each watched view reports once and then removes this listener. The status panel supplies its
     * bottom, and anything else, here the cancel button, supplies its top. Padding is applied only
     * when it was deferred and both values are non-zero.
     */
    private View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int
                oldLeft, int oldTop, int oldRight, int oldBottom) {
            if (v.getId() == R.id.excute_order_status_container) {
                excuteContainerBottom = bottom;
            } else {
                waitContainerTop = top;
            }

            if (pendingMapPadding && excuteContainerBottom > 0 && waitContainerTop > 0) {
                updateMapPadding();
            }

            v.removeOnLayoutChangeListener(this);
        }
    };

    /**
     * Only the call button calls the driver; any other view given this listener cancels the order.
     */
    private OnViewClickListener clickListener = new OnViewClickListener() {
        @Override
        public void onViewClick(View v) {
            if (v.getId() == R.id.call_bottom) {
                mPresenter.callDriver();
            } else {
                mPresenter.cancelOrder();
            }
        }
    };
}
