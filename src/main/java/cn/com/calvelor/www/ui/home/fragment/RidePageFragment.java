/*
 * Hosts a Baidu map, a title bar, a tab bar and a set of tab views built from presenter data, and
 * switches between those tab views. initEventAndData attaches the title bar, then creates
 * MapLocationListener and TabManager, whose constructors read the bound views and mPresenter. The
 * presenter drives the screen through the View2 callbacks: showTabs rebuilds the tab views,
 * showTabTitles labels the bar, showAdvert hands each tab its advert, and selectTab and
 * getCurrentPosition write and read the TabManager index. The lifecycle methods forward resume,
 * pause and destroy to the map view, the current tab, the badge registration and the location
 * listener.
 */
package cn.com.calvelor.www.ui.home.fragment;

import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.presenter.HomeContract2;
import cn.com.calvelor.www.presenter.HomePresenter2;
import cn.com.calvelor.www.base.BaseFragment;
import cn.com.calvelor.www.base.FeatureView;
import cn.com.calvelor.www.data.model.AdvertInfo;
import cn.com.calvelor.www.data.model.TabBean;
import cn.com.calvelor.www.ui.account.activity.AccountActivity;
import cn.com.calvelor.www.ui.common.badge.BadgeView;
import cn.com.calvelor.www.ui.common.event.TabChangeEvent;
import cn.com.calvelor.www.ui.common.fragments.TabBarController;
import cn.com.calvelor.www.ui.common.fragments.TitleBarFragment;
import cn.com.calvelor.www.ui.home.HomeView;
import cn.com.calvelor.www.ui.home.HomeTab;
import cn.com.calvelor.www.ui.home.HomeMode;
import cn.com.calvelor.www.ui.home.view.TabBicycleView;
import cn.com.calvelor.www.ui.home.view.TabBusView;
import cn.com.calvelor.www.ui.home.view.TabShuttleView;
import cn.com.calvelor.www.ui.home.view.TabView;
import cn.com.calvelor.www.ui.home.view.TabWebView;
import cn.com.calvelor.www.ui.message.activity.MessageActivity;
import cn.com.calvelor.www.ui.react.NormenexTabReactView;
import cn.com.calvelor.www.util.EventBusUtil;
import cn.com.calvelor.www.util.anim.AnimationListenerImpl;
import cn.com.calvelor.www.util.anim.AnimationUtil;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.fenrovio.baidu.BaiduMapHelper;
import com.fenrovio.baidu.LocationManager;
import com.fenrovio.uiview.ViewClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RidePageFragment
        extends BaseFragment<HomePresenter2>
        implements HomeContract2.View2, TitleBarFragment.OnMenuItemClickListener {
    @BindView(R.id.main_baidu_mapview)
    MapView baiduMapView;

    @BindView(R.id.main_mapview_container)
    FrameLayout mapViewContainer;

    @BindView(R.id.location_button)
    ImageView locationBtn;

    @BindView(R.id.ride_tab_bar_container)
    FrameLayout tabBarContainer;

    @BindView(R.id.tab_content_container)
    FrameLayout tabContentContainer;

    @BindView(R.id.ride_title_container)
    FrameLayout titleBarContainer;

    /**
     * Created in initEventAndData; onResume and onPause dereference it without a null check, so
     * they rely on initEventAndData having run first.
     */
    private TabManager tabManager;
    private TitleBarFragment titleBarFragment;
    private MapLocationListener locationListener;
    private HashMap<String, Boolean> tabShownMap = new HashMap<>();

    @Override
    protected void initInject() {
        // Injection supplies mPresenter, which the TabManager constructor, the badge calls and the
        // menu handling all read.
        getFragmentComponent().inject(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ride_page;
    }

    @Override
    protected void initEventAndData() {

        titleBarFragment = new TitleBarFragment();
        // commit() schedules the transaction instead of running it at once, so the title bar is
        // configured below on the instance itself, before it is attached.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.ride_title_container, titleBarFragment);
        transaction.commit();

        titleBarFragment.setMenuVisible(true);
        // The home icon and the menu icon map to action_home and action_menu in onMenuItemClick:
        // scan, then messages.
        titleBarFragment.setHomeIcon(R.drawable.action_menu_scancode);
        titleBarFragment.setMenuIcon(R.drawable.action_menu_msg);
        titleBarFragment.setTitleImage(R.mipmap.skin_ic_normenex_title);
        titleBarFragment.setOnMenuItemClickListener(this);

        // This order matters: rebuildTabs calls locationListener.clearOverlays(), so the listener
        // must exist before any showTabs call reaches TabManager.
        locationListener = new MapLocationListener();
        tabManager = new TabManager();
    }


    @Override
    public void onResume() {
        // The map resume, badge registration and tab re-layout run only while the root view is
        // visible; super.onResume() runs either way.
        if (mView.getVisibility() == View.VISIBLE) {
            if (baiduMapView != null) {
                baiduMapView.onResume();
            }
            BadgeView bv_TaskPending = titleBarFragment.getBadgeView();
            // Paired with unregisterBadge() in onDestroy.
            mPresenter.registerBadge(bv_TaskPending);

            tabManager.refreshTabViews();
        }

        super.onResume();
    }

    @Override
    public void onPause() {
        // Only the tab at currentIndex is stopped; the size check covers the time before showTabs
        // has built any tab.
        if (tabManager.tabViews.size() > 0) {
            tabManager.tabViews.get(tabManager.currentIndex).onStop();
        }

        if (baiduMapView != null) {
            baiduMapView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // The map view is released with the fragment's view, while the tab views and location
        // listener are released later in onDestroy.
        if (baiduMapView != null) {
            baiduMapView.onDestroy();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        mPresenter.unregisterBadge();
        if (tabManager != null) {
            tabManager.destroyTabViews();
        }

        if (locationListener != null) {
            locationListener.unregisterLocation();
        }
        super.onDestroy();
    }

    @Override
    public void onMenuItemClick(int itemId) {
        // action_menu opens messages only when the presenter has an account; otherwise it opens
        // the account screen instead.
        if (itemId == R.id.action_home) {
            this.mPresenter.onScanClicked();
        } else if (itemId == R.id.action_menu) {
            if (this.mPresenter.getAccount() != null) {
                getActivity().startActivity(new Intent(getActivity(), MessageActivity.class));
            } else {
                AccountActivity.start(getActivity(), false);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {


    }

    @Override
    public void showTabs(List<HomePresenter2.TabItem> tabItems) {
        // A null or empty list is ignored, so the existing tabs stay in place rather than being
        // cleared.
        if (tabItems != null && tabItems.size() != 0) {
            tabManager.rebuildTabs(tabItems);
        }
    }

    @Override
    public void showTabTitles(List<String> titleList) {
        if (titleList != null && titleList.size() != 0) {
            tabManager.setTabTitles(titleList);
        }
    }


    @Override
    public int getCurrentPosition() {
        // Reads the same index that selectTab writes; it is seeded from the presenter's saved
        // position.
        return tabManager.currentIndex;
    }

    @Override
    public void selectTab(int position) {
        // Only stores the index; nothing is shown or animated until the next rebuildTabs calls
        // showTab(currentIndex), or onTabChanged treats it as the outgoing tab.
        tabManager.currentIndex = position;
    }

    @Override
    public void showAdvert(AdvertInfo advertInfo) {
        // A null advertInfo still reaches every tab, each of which then gets a null advert.
        tabManager.applyAdverts(advertInfo);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Map View Setup
    ///////////////////////////////////////////////////////////////////////////

    private class MapLocationListener implements BDLocationListener, BaiduMap.OnMapLoadedCallback {
        private BaiduMap baiduMap;
        /**
         * One builder is reused for every fix; only latitude and longitude are set on it each
         * time.
         */
        private MyLocationData.Builder locationBuilder = new MyLocationData.Builder();
        /**
         * Null until the first fix arrives, so until then the location button does nothing.
         */
        private BDLocation lastLocation;
        /**
         * The camera recentres only on the first fix; later fixes just move the location marker,
         * so later panning is kept.
         */
        private boolean firstFix = true;

        private ViewClickListener locationClickListener = new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                if (lastLocation != null) {
                    BaiduMapHelper.moveToLocation(baiduMap, lastLocation);
                }
            }
        };

        /**
         * Hides zoom controls, enables the my-location layer, wires the location button and
         * registers with the shared LocationManager; the registration lasts until
         * unregisterLocation(), which onDestroy calls.
         */
        private MapLocationListener() {
            baiduMapView.showZoomControls(false);
            baiduMap = baiduMapView.getMap();
            baiduMap.setOnMapLoadedCallback(this);
            baiduMap.setMyLocationEnabled(true);

            locationBtn.setOnClickListener(locationClickListener);
            BaiduMapHelper.setLocationIcon(baiduMap, R.mipmap.ic_bus_line_location);

            LocationManager.getInstance().addListener(this);
            LocationManager.getInstance().start();
        }

        @Override
        public void onMapLoaded() {
            // Zoom 16 is applied once, when the map finishes loading.
            baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(16));
        }

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            lastLocation = bdLocation;

            if (firstFix) {
                firstFix = false;
                BaiduMapHelper.moveToLocation(baiduMap, bdLocation);
            }

            locationBuilder.latitude(bdLocation.getLatitude());
            locationBuilder.longitude(bdLocation.getLongitude());

            baiduMap.setMyLocationData(locationBuilder.build());
        }

        private void clearOverlays() {
            // Removes every overlay on the map; rebuildTabs calls it before recreating the
            // map-based tabs.
            baiduMap.clear();
        }

        private void unregisterLocation() {
            LocationManager.getInstance().removeListener(this);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Tab View Management
    ///////////////////////////////////////////////////////////////////////////


    private class TabManager implements TabBarController.OnTabChangedListener {
        /**
         * Holds views in the order of the presenter's tab items, skipping items whose type matches
         * no branch in rebuildTabs; indices here are the positions used by the tab bar callbacks.
         */
        private List<TabView> tabViews = new ArrayList<>();
        /**
         * Checked against the list size only in rebuildTabs, so a saved position can be out of
         * range until then.
         */
        private int currentIndex = 0;
        private TabBarController tabBar;
        private AnimationUtil animationUtil;
        private FeatureView currentView;
        private FeatureView nextView;

        /**
         * The hide listener hides every tab except the current one when an animation ends. The
         * show listener reads nextView when the animation fires, not when it starts.
         */
        private AnimationListenerImpl hideAnimListener = new AnimationListenerImpl() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // currentIndex is read when the animation ends, after onTabChanged has already set
                // it to the new position, so the outgoing tab is the one hidden.
                for (int i = 0; i < tabViews.size(); i++) {
                    if (i != currentIndex) {
                        tabViews.get(i).getView().setVisibility(View.INVISIBLE);
                    }
                }
            }
        };

        private AnimationListenerImpl showAnimListener = new AnimationListenerImpl() {
            @Override
            public void onAnimationStart(Animation animation) {
                nextView.getView().setVisibility(View.VISIBLE);
            }
        };

        /**
         * Puts the tab bar's view into its container and listens for tab changes before any tabs
         * exist; clicks are ignored until rebuildTabs fills tabViews.
         */
        private TabManager() {
            animationUtil = new AnimationUtil(getContext());
            tabBar = new TabBarController(getContext());
            tabBar.setOnTabChangedListener(this);
            tabBarContainer.addView(tabBar.getView());

            currentIndex = mPresenter.getLastPosition();
        }

        private void refreshTabViews() {
            for (TabView tabView : tabViews) {
                // invalidate and requestLayout force each tab view, visible or not, to be redrawn
                // and measured again.
                tabView.getView().invalidate();
                tabView.getView().requestLayout();
            }
        }

        private void applyAdverts(AdvertInfo advertInfo) {
            HashMap<String, AdvertInfo.Advert> advertMap = new HashMap<>();
            // Adverts are keyed by tab title; if two share a title, the later one in the list
            // wins.
            if (advertInfo != null && advertInfo.getAdverts() != null && advertInfo.getAdverts().size() != 0) {
                List<AdvertInfo.Advert> advertList = advertInfo.getAdverts();
                for (AdvertInfo.Advert advert : advertList) {
                    advertMap.put(advert.getTabTitle(), advert);
                }
            }

            for (FeatureView tabView : tabViews) {
                // Each tab view must also implement HomeView, or this cast throws
                // ClassCastException.
                TabBean tabBean = ((HomeView) tabView).getTabBean();
                ((HomeView) tabView).showAdvert(advertMap.get(tabBean.getTitle()));
            }
        }

        private void destroyTabViews() {
            for (TabView tabView : tabViews) {
                tabView.onDestroy();
            }

        }

        /**
         * Does not hide the other tabs; it relies on rebuildTabs having made every view INVISIBLE
         * first.
         */
        private void showTab(int index) {
            TabView tabView = tabViews.get(index);
            tabView.getView().setVisibility(View.VISIBLE);
            tabView.setTipsVisible(true);
            postTabChangeEvent(tabView.getTabBean());
        }

        @Override
        public void onTabChanged(int position) {

            if (tabViews == null || tabViews.size() <= 0) {
                return;
            }

            // The position is saved even when the same tab is selected again.
            mPresenter.saveLastPosition(position);

            currentView = tabViews.get(currentIndex);
            nextView = tabViews.get(position);


            // Posted before the same-tab check, so reselecting the current tab still broadcasts a
            // TabChangeEvent.
            postTabChangeEvent(((HomeView) nextView).getTabBean());

            // Reselecting the current position returns here with no change in visibility.
            if (currentIndex != position) {
                ((HomeView) nextView).setTipsVisible(true);
                ((HomeView) currentView).setTipsVisible(false);

            } else return;

            // Two MAP-mode tabs swap visibility at once with no slide animation, so neither
            // animation listener runs.
            if (((HomeView) currentView).getMode() == HomeMode.MAP && ((HomeView) nextView).getMode() == HomeMode.MAP) {
                currentView.getView().setVisibility(View.INVISIBLE);
                nextView.getView().setVisibility(View.VISIBLE);
                currentIndex = position;
                return;
            }

            // Moving to a higher index slides the current tab out left and the next in from the
            // right; for example 0 to 2 uses animLeftOut and animRightIn, while 2 to 0 uses
            // animRightOut and animLeftIn.
            if (currentIndex < position) {
                animationUtil.animLeftOut(currentView.getView(), hideAnimListener);
                animationUtil.animRightIn(nextView.getView(), showAnimListener);
            } else if (currentIndex > position) {
                animationUtil.animRightOut(currentView.getView(), hideAnimListener);
                animationUtil.animLeftIn(nextView.getView(), showAnimListener);
            }

            // Set as soon as the animations start; hideAnimListener depends on this being the new
            // position by the time the animation ends.
            currentIndex = position;
        }

        /**
         * Broadcasts the selected tab's bean through EventBusUtil to whatever subscribes to
         * TabChangeEvent.
         */
        private void postTabChangeEvent(TabBean tabBean) {
            TabChangeEvent event = new TabChangeEvent();
            event.setTabBean(tabBean);
            EventBusUtil.post(event);
        }

        public void setTabTitles(List<String> titleList) {
            tabBar.setTitles(titleList);
        }

        public void rebuildTabs(List<HomePresenter2.TabItem> tabItems) {
            /*清理Map上的overlay*/
            locationListener.clearOverlays();

            /*销毁原有的View*/
            for (TabView tabView : tabViews) {
                // Each old view is destroyed before the list is cleared, so none keeps running
                // after the rebuild.
                tabView.onDestroy();
            }
            tabShownMap.clear();
            /*销毁之后清理列表*/
            tabViews.clear();
            /*移除所有添加到Container的View*/
            if (tabContentContainer != null) {
                // Clears the bus, web and React tab views, which are the ones added to this
                // container below.
                tabContentContainer.removeAllViews();
            }

            if (mapViewContainer != null) {
                // Only children tagged "tab_view" are removed from the map container; untagged
                // children stay in place.
                int childCount = mapViewContainer.getChildCount();
                List<View> mapTabViewList = new ArrayList<>();
                // Matching children are collected first and removed afterwards; removing inside
                // this index loop would shift later children and skip some of them.
                for (int i = 0; i < childCount; i++) {
                    View childView = mapViewContainer.getChildAt(i);
                    if (childView != null && childView.getTag() != null && "tab_view".equals(childView.getTag().toString())) {
                        mapTabViewList.add(childView);
                    }
                }

                for (View view : mapTabViewList) {
                    view.setVisibility(View.GONE);
                    mapViewContainer.removeView(view);
                }

                mapTabViewList.clear();
            }

            TabView tabView;
            for (HomePresenter2.TabItem tabItem : tabItems) {

                tabView = null;

                // Bus, web and React views are added to tabContentContainer here; shuttle and
                // bicycle views are not added here but instead get the map container and map view.
                if (tabItem.getTabType() == HomeTab.TAB_BUS) {
                    tabView = new TabBusView(getContext());
                    tabContentContainer.addView(tabView.getView());
                } else if (tabItem.getTabType() == HomeTab.TAB_SHUTTLE) {
                    tabView = new TabShuttleView(getContext(), mapViewContainer, baiduMapView);
                } else if (tabItem.getTabType() == HomeTab.TAB_BIKE) {
                    tabView = new TabBicycleView(getContext(), mapViewContainer, baiduMapView);
                } else if (tabItem.getTabType() == HomeTab.TAB_WEB) {
                    tabView = new TabWebView(getContext());
                    tabContentContainer.addView(tabView.getView());
                } else if (tabItem.getTabType() == HomeTab.TAB_REACT) {
                    tabView = new NormenexTabReactView(getContext(), "ReactBoostrap", null);
                    tabContentContainer.addView(tabView.getView());
                }

                if (tabView != null) {
                    tabView.showTab(tabItem.getTabBean());
                    // Every new view starts INVISIBLE; only showTab below or onTabChanged makes
                    // one visible.
                    tabView.getView().setVisibility(View.INVISIBLE);
                    tabViews.add(tabView);
                    // The presenter must implement TabView.OnTabAdvertShowListener, or this cast
                    // throws ClassCastException.
                    tabView.setOnTabAdvertShowListener((TabView.OnTabAdvertShowListener) mPresenter);
                }
            }

            // A stale index falls back to the first tab; for example a saved position of 4 with 3
            // tabs built becomes 0.
            if (currentIndex >= tabViews.size()) {
                currentIndex = 0;
            }

            // Nothing is shown if no tab item matched a known type, because tabViews is then empty.
            if (tabViews.isEmpty()) {
                return;
            }
            showTab(currentIndex);
            // Moves the tab bar's selection to match the tab just made visible.
            tabBar.selectTab(currentIndex);
        }
    }
}
