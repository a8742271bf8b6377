/*
 * Shows the taxi tab as a layer over a shared Baidu map and forwards locate and confirm presses to
 * a TaxiPresenter. The constructor adds the base class's mView to the container, hidden, and
 * registers with the event bus. onDestroy clears the map click listener and unregisters.
 * setTabActive shows or hides the layer and hands the map to the presenter: attachMap then
 * onTabShown on activation, onTabHidden then detachMap on deactivation. updateMapPadding uses the
 * pointer offset measured after the first layout, so the map's visible centre lines up with the
 * on-screen pointer.
 */
package cn.com.calvelor.www.ui.home.view;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.data.model.TabBean;
import cn.com.calvelor.www.presenters.home.TabContract;
import cn.com.calvelor.www.presenters.home.TaxiPresenter;
import cn.com.calvelor.www.ui.home.TabType;
import cn.com.calvelor.www.ui.home.ViewType;
import cn.com.calvelor.www.ui.home.tab.TabEvent;
import cn.com.calvelor.www.ui.home.tab.TabView;
import cn.com.calvelor.www.util.DeviceUtils;
import cn.com.calvelor.www.util.EventBusUtil;
import cn.com.calvelor.www.util.SystemUtil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.fenrovio.baidu.MapClickListener;
import com.fenrovio.uiview.OnViewClickListener;

public class TabTaxiView extends BaseTabView<TaxiPresenter> implements TabContract.TaxiView, TabView {

    private FrameLayout container;
    private BaiduMap baiduMap;
    private MapView mapView;
    private boolean tabActive;
    private TabBean tabBean;

    public TabTaxiView(Context mContext, FrameLayout container, MapView mapView) {
        super(mContext);
        this.container = container;
        this.mapView = mapView;
        this.baiduMap = mapView.getMap();
        mView.setTag("tab_view");
        container.addView(mView);
        // Uses the @BindView fields, so they must already be bound when the base constructor
        // returns; otherwise these calls throw.
        locateBtn.setOnClickListener(buttonClickListener);
        taxiBtn.setOnClickListener(buttonClickListener);
        // Measured once: the listener removes itself after the first layout. pointerOffset stays 0
        // until then, and later size changes are ignored.
        screenCenterPiontContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                pointerOffset = v.getHeight() * 2;
                v.removeOnLayoutChangeListener(this);
            }
        });

        // Starts hidden; only setTabActive(true) makes it visible.
        mView.setVisibility(View.GONE);
        EventBusUtil.register(this);
    }

    @BindView(R.id.screen_pointer_marker_icon)
    ImageView screenPointerMarkerIcon;

    @BindView(R.id.screen_pointer_infowindow_container)
    View screenPointerInfowindowContainer;

    @BindView(R.id.screen_center_piont_container)
    View screenCenterPiontContainer;

    @BindView(R.id.locate_bottom)
    ImageView locateBtn;

    @BindView(R.id.bt_confirm)
    Button taxiBtn;

    /**
     * Twice the pointer container's height in pixels, set after that view's first layout and 0
     * before it.
     */
    private int pointerOffset;

    @Override
    public void setConfirmText(String text) {
        taxiBtn.setText(text);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the listener so the shared map no longer calls into this destroyed tab.
        baiduMap.setOnMapClickListener(null);
        EventBusUtil.unregister(this);
        container = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restores this tab's click listener only while the tab is active, so an inactive tab does
        // not take over map clicks on start.
        if (tabActive) {
            baiduMap.setOnMapClickListener(mapClickListener);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void setLoading(boolean active) {

    }

    @Override
    public void updateMapPadding() {
        Point point = DeviceUtils.getScreenSize(mContext);
        int top = SystemUtil.dp2px(mContext, 72.0f);
        int leftPadding = 0;
        int topPadding = top;
        int rightPadding = 0;
        // The padding leaves a visible band from top to top plus pointerOffset, whose centre is
        // the map centre. Example: screen height 1920, top 216 px, container height 100 gives
        // offset 200 and bottom padding 1920-200-216=1504. The band runs 216 to 416 with its
        // centre at 316.
        int bottomPadding = point.y - pointerOffset - top;
        baiduMap.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
    }

    @Override
    protected int getLayout() {
        return R.layout.tab_taxi_map;
    }

    @Override
    protected void initInject() {
        getViewComponent().inject(this);
    }

    @Override
    public ViewType getViewType() {
        return ViewType.MAP;
    }

    @Override
    public BaiduMap getBaiduMap() {
        return baiduMap;
    }

    @Override
    public View getView() {
        // Returns the shared container, not the tab's own mView.
        return container;
    }

    @Override
    public void setTabActive(boolean active) {
        // Repeated calls with the same state do nothing, so the presenter sees each show and each
        // hide once.
        if (tabActive != active){
            tabActive = active;
            if (active) {
                mView.setVisibility(View.VISIBLE);
                // Clears every overlay on the shared map before this tab's presenter attaches and
                // draws.
                baiduMap.clear();
                baiduMap.setOnMapClickListener(mapClickListener);
                mPresenter.attachMap(baiduMap);
                mPresenter.onTabShown();
            } else {
                // Mirrors activation in reverse: the presenter learns it is hidden before the map
                // is detached, and the view is hidden last.
                mPresenter.onTabHidden();
                mPresenter.detachMap(baiduMap);
                mView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public TabType getTabType() {
        return TabType.TAB_TAXI;
    }

    @Override
    public void onTabEvent(TabEvent event) {

    }

    @Override
    public void setTabBean(TabBean tabBean) {
        this.tabBean = tabBean;
    }

    @Override
    public TabBean getTabBean() {
        return tabBean;
    }

    private OnViewClickListener buttonClickListener = new OnViewClickListener() {
        @Override
        public void onViewClick(View v) {
            // Both buttons share this listener; the view id picks the presenter call, and any
            // other id does nothing.
            switch (v.getId()) {
                case R.id.locate_bottom:
                    mPresenter.locate();
                    break;
                case R.id.bt_confirm:
                    mPresenter.confirm();
                    break;
            }
        }
    };

    /**
     * Set on the map while the tab is active; its handler ignores the tapped point.
     */
    private MapClickListener mapClickListener = new MapClickListener() {
        @Override
        public void onMapClicked(LatLng latLng) {

        }
    };
}
