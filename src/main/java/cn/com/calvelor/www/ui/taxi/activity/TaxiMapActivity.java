/*
 * Runs the taxi-booking map screen. It forwards the activity lifecycle to a Baidu TextureMapView
 * and sends taps on the locate, time, departure, destination and confirm views to the presenter.
 * It also implements the view contract that the presenter calls to fill in addresses, price and
 * time text and to show or hide the confirm panel. The confirmMode flag switches between choosing
 * a route and confirming a call. The map's bottom padding depends on screenCenterOffset, which
 * stays 0 until the center-pointer container is first laid out.
 */
package cn.com.calvelor.www.ui.taxi.activity;

import android.graphics.Point;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.base.BaseActivity;
import cn.com.calvelor.www.data.model.OrderInfoBean;
import cn.com.calvelor.www.presenters.taxi.TaxiMapContract;
import cn.com.calvelor.www.presenters.taxi.TaxiMapPresenter;
import cn.com.calvelor.www.ui.common.fragments.TitleBarFragment;
import cn.com.calvelor.www.util.DeviceUtils;
import cn.com.calvelor.www.util.SystemUtil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.fenrovio.uiview.OnViewClickListener;

public class TaxiMapActivity extends BaseActivity<TaxiMapPresenter> implements TaxiMapContract.TaxiMapView {

    @BindView(R.id.home_mapview)
    TextureMapView mHomeMapView;
    @BindView(R.id.screen_pointer_marker_icon)
    ImageView screenPointerMarkerIcon;

    @BindView(R.id.screen_pointer_infowindow_container)
    View screenPointerInfowindowContainer;

    @BindView(R.id.screen_center_piont_container)
    View screenCenterPiontContainer;
    @BindView(R.id.locate_bottom)
    ImageView locateBtn;

    @BindView(R.id.time_choose_bottom)
    TextView timeChooseBtn;

    @BindView(R.id.depart_text)
    TextView departText;
    @BindView(R.id.dest_text)
    TextView destText;

    @BindView(R.id.price_text)
    TextView priceText;
    @BindView(R.id.call_confirm)
    TextView callConfirm;

    @BindView(R.id.price_container)
    View priceContainer;
    @BindView(R.id.divid_line)
    View dividLine;

    /**
     * True while choosing a route. setConfirmVisible(true) clears it, and only the home menu
     * handler sets it back to true, before it calls resetState.
     */
    boolean confirmMode = true;

    private int screenCenterOffset;
    private BaiduMap baiduMap;

    /**
     * One listener is shared by the five clickable views and dispatches on view id. Ids that are
     * not in the switch do nothing.
     */
    private OnViewClickListener clickListener = new OnViewClickListener() {
        @Override
        public void onViewClick(View view) {
            switch (view.getId()) {
                case R.id.time_choose_bottom:
                    mPresenter.departNow();
                    // falls through to the locate action
                case R.id.locate_bottom:
                    mPresenter.locate();
                    break;
                case R.id.depart_text:
                    mPresenter.searchDepart();
                    break;
                case R.id.dest_text:
                    mPresenter.searchDestination();
                    break;
                case R.id.call_confirm:
                    mPresenter.confirmCall();
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        // The map view receives resume and pause before the base class, so map rendering follows
        // the activity's visibility.
        mHomeMapView.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        mHomeMapView.onPause();
        super.onPause();
    }

    @Override
    protected void initInject() {
        getActivityComponent().inject(this);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_taxi_map;
    }

    @Override
    protected void initEventAndData() {
        // The map view is created with no saved state. This must run before getMap is called
        // further down.
        mHomeMapView.onCreate(mContext, null);
        TitleBarFragment titleBarFragment = (TitleBarFragment) getSupportFragmentManager().findFragmentById(R.id.title_bar_fragment);
        titleBarFragment.setTitle("");
        titleBarFragment.setOnMenuItemClickListener(new TitleBarFragment.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int itemId) {
                if (itemId == R.id.action_home) {
                    // Home closes the screen only in route mode. In confirm mode the first press
                    // returns to route mode and clears the destination, and a second press closes
                    // the screen.
                    if (confirmMode) {
                        finish();
                    } else {
                        confirmMode = true;
                        resetState();
                    }
                }
            }
        });
        baiduMap = mHomeMapView.getMap();
        mHomeMapView.showZoomControls(false);
        mHomeMapView.showScaleControl(false);

        locateBtn.setOnClickListener(clickListener);
        departText.setOnClickListener(clickListener);
        destText.setOnClickListener(clickListener);
        callConfirm.setOnClickListener(clickListener);
        timeChooseBtn.setOnClickListener(clickListener);

        screenCenterPiontContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The offset is twice the container's height, so a 50 px container gives 100. The
                // listener removes itself after the first layout, so later size changes are never
                // measured.
                screenCenterOffset = v.getHeight() * 2;
                v.removeOnLayoutChangeListener(this);
            }
        });

        // The two dp sizes are converted to pixels for the current density and handed to the
        // presenter to set up the map.
        int padTop = SystemUtil.dp2px(mContext, 240.0F);
        int padBottom = SystemUtil.dp2px(mContext, 200.0F);

        mPresenter.setUpMap(padTop, padBottom);
    }

    @Override
    public void setLoading(boolean loading) {

    }

    @Override
    public void onOrderPlaced(OrderInfoBean orderInfoBean) {
        // This screen finishes before the order-status screen starts, so Back from the status
        // screen does not return to the map.
        finish();
        OrderStatusActvitiy.start(this, orderInfoBean);
    }

    /**
     * Hides the price and confirm panel, which also blanks the destination text, then has the
     * presenter drop its destination. It does not change confirmMode.
     */
    public void resetState() {
        setConfirmVisible(false);
        mPresenter.clearDestination();
    }

    public void moveMapTo(String addrTitle, LatLng latLng) {
        // A null position is ignored completely: the map does not move and no departure is set.
        if (latLng != null) {
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
            mPresenter.setDepart(addrTitle, latLng);
        }
    }

    @Override
    public BaiduMap getMap() {
        return baiduMap;
    }

    @Override
    public void setDepartAddress(String address) {
        departText.setText(address);
    }

    @Override
    public void setDestAddress(String address) {
        destText.setText(address);
    }

    @Override
    public void setConfirmVisible(boolean visible) {
        // Showing the panel hides the center marker with INVISIBLE, which keeps its layout space.
        // Hiding the panel uses GONE, which frees the space, and clears the destination text.
        if (visible) {
            priceContainer.setVisibility(View.VISIBLE);
            dividLine.setVisibility(View.VISIBLE);
            callConfirm.setVisibility(View.VISIBLE);
            screenPointerMarkerIcon.setVisibility(View.INVISIBLE);
            confirmMode = false;
        } else {
            priceContainer.setVisibility(View.GONE);
            dividLine.setVisibility(View.GONE);
            callConfirm.setVisibility(View.GONE);
            destText.setText("");
            screenPointerMarkerIcon.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void setPrice(String price) {
        priceText.setText(price);
    }

    @Override
    public void setTimeText(String timeText) {
        timeChooseBtn.setText(timeText);
    }

    @Override
    public void updateMapPadding() {
        Point screenSize = DeviceUtils.getScreenSize(mContext);
        int titleBarHeight = SystemUtil.dp2px(mContext, 72.0F);
        // The bottom padding is the screen height minus the center offset minus the title bar
        // height. For example, a 1920 px screen, a 100 px offset and a 216 px title bar give 0,
        // 216, 0, 1604.
        baiduMap.setPadding(0, titleBarHeight, 0, screenSize.y - screenCenterOffset - titleBarHeight);
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int itemId);
    }
}
