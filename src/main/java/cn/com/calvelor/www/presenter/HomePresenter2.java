/*
 * Drives a tabbed home screen. Binding the view registers this presenter on the event bus and
 * reads tabs from the data manager, falling back to a JSON tab list stored in resources. It then
 * requests a newer list with the stored timestamp, and loads an advert once that request succeeds
 * or fails. Each list it receives is mapped to TabItem records and shown; the URL of a type-2 tab
 * triggers a download and unzip of a React bundle, after which the tabs are shown again on the UI
 * thread. Login and logout reload the list with timestamp 0, and detachView cancels the three
 * tracked subscriptions.
 */
package cn.com.calvelor.www.presenter;

import android.content.Context;
import android.text.TextUtils;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.base.BaseApplication;
import cn.com.calvelor.www.base.BaseContractView;
import cn.com.calvelor.www.base.RxPresenter;
import cn.com.calvelor.www.data.local.PreferencesHelper;
import cn.com.calvelor.www.data.manager.BadgeManager;
import cn.com.calvelor.www.data.manager.HomeDataManager;
import cn.com.calvelor.www.data.model.AccountBean;
import cn.com.calvelor.www.data.model.AdvertInfo;
import cn.com.calvelor.www.data.model.HomeTabInfo;
import cn.com.calvelor.www.data.model.TabBean;
import cn.com.calvelor.www.data.remote.RetrofitHelper;
import cn.com.calvelor.www.ui.account.activity.AccountActivity;
import cn.com.calvelor.www.ui.common.badge.BadgeView;
import cn.com.calvelor.www.ui.event.LoginEvent;
import cn.com.calvelor.www.ui.event.LoginEventHandler;
import cn.com.calvelor.www.ui.event.LogoutEvent;
import cn.com.calvelor.www.ui.event.LogoutEventHandler;
import cn.com.calvelor.www.ui.event.VisibleEvent;
import cn.com.calvelor.www.ui.home.HomeTab;
import cn.com.calvelor.www.ui.home.HomeTipManager;
import cn.com.calvelor.www.ui.home.activity.HomeScanCodeActivity;
import cn.com.calvelor.www.ui.home.view.TabView;
import cn.com.calvelor.www.ui.react.ReactConvertUtils;
import cn.com.calvelor.www.util.EventBusUtil;
import cn.com.calvelor.www.util.LogUtil;
import cn.com.calvelor.www.util.PreloadAdvUtil;
import cn.com.calvelor.www.util.ZipUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;

import rx.Subscription;
import rx.functions.Action1;

public class HomePresenter2 extends RxPresenter implements HomeContract2.Presenter,
    LoginEventHandler,
    LogoutEventHandler, TabView.OnTabAdvertShowListener {

  /**
   * Static, so every instance shares it; each showTabs call that gets past the empty-title check
   * overwrites it.
   */
  public static boolean hasBicycleTab = false;

  private HomeDataManager homeDataManager;

  private PreferencesHelper preferencesHelper;

  private BadgeManager badgeManager;

  private Subscription tabListSubscription;

  /**
   * Set only when loadTabs reads tab info from the data manager; refresh and the first loadTabList
   * call pass it to getTabList, while login and logout pass 0.
   */
  private long tabTimestamp = 0;

  /**
   * The tab list last shown, in the order the view displays it. syncSelectedTab indexes it with
   * the view's current position, so it must not be reordered independently of the view.
   */
  private List<TabBean> tabs = new LinkedList<>();

  /**
   * The last advert result, possibly null; onAdvertClicked sends this whole object back, not the
   * clicked advert.
   */
  private AdvertInfo advertInfo;

  private Subscription homeTabSubscription;

  private Subscription advertSubscription;

  /**
   * Goes through bindView so the event registration and tab loading run; a view that is not a
   * HomeContract2.View2 fails the cast.
   */
  @Override public void attachView(BaseContractView view, Context context) {
    bindView((HomeContract2.View2) view, context);
  }

  @Inject HomePresenter2(PreferencesHelper preferencesHelper, BadgeManager badgeManager,
      HomeDataManager homeDataManager) {
    this.preferencesHelper = preferencesHelper;
    this.badgeManager = badgeManager;
    this.homeDataManager = homeDataManager;
  }

  /**
   * super.attachView must run first: loadTabs needs mContext for the resource fallback and mView
   * for showTabs.
   */
  public void bindView(HomeContract2.View2 view, Context context) {
    super.attachView(view, context);
    EventBusUtil.register(this);
    HomeTipManager.getInstance().setTipsEnabled(true);
    HomeTipManager.getInstance().setTipShowing(false);
    loadTabs();
  }

  /**
   * The clicked advert is ignored and the stored advertInfo is sent instead; the result is
   * discarded and errors are only printed.
   */
  @Override public void onAdvertClicked(AdvertInfo.Advert advert) {
    homeDataManager.updateAdvertInfo(advertInfo).subscribe(new Action1<Integer>() {
      @Override public void call(Integer integer) {

      }
    }, new Action1<Throwable>() {
      @Override public void call(Throwable throwable) {
        if (throwable != null) {
          throwable.printStackTrace();
        }
      }
    });
  }

  /**
   * Uses timestamp 0 instead of tabTimestamp, so the stored timestamp is not sent after an account
   * change.
   */
  @Override public void onLoginEvent(LoginEvent event) {
    loadTabList(0);
  }

  @Override public void onLogoutEvent(LogoutEvent event) {
    loadTabList(0);
  }

  /**
   *  尽可能保证每次都能显示tab，至少先显示本地的tab；
   */
  private void loadTabs() {
    // The callbacks check homeTabSubscription for null because an observable that emits
    // synchronously calls them before the assignment completes.
    homeTabSubscription = homeDataManager.getHomeTabs().
        subscribe((Action1<HomeTabInfo>) new Action1<HomeTabInfo>() {
          @Override public void call(HomeTabInfo homeTabInfo) {
            if (homeTabSubscription != null && !homeTabSubscription.isUnsubscribed()) {
              homeTabSubscription.unsubscribe();
            }
            // Null info or a null tab list falls back to the resource tabs; tabTimestamp then
            // keeps its previous value, which starts at 0.
            if (homeTabInfo == null || homeTabInfo.getTabs() == null) {
              homeTabInfo = loadLocalTabs();
              tabs = homeTabInfo.getTabs();
            } else {
              tabs = homeTabInfo.getTabs();
              tabTimestamp = homeTabInfo.getTimestamp();
            }
            showTabs();
            loadTabList(tabTimestamp);
          }
        }, new Action1<Throwable>() {
          @Override public void call(Throwable throwable) {
            if (homeTabSubscription != null && !homeTabSubscription.isUnsubscribed()) {
              homeTabSubscription.unsubscribe();
            }
            if (throwable != null) {
              throwable.printStackTrace();
            }

            // On error the resource tabs are shown at once and a fresh list is requested with
            // timestamp 0.
            HomeTabInfo homeTabInfo = loadLocalTabs();
            tabs = homeTabInfo.getTabs();
            showTabs();

            loadTabList(0);
          }
        });
  }

  /**
   * Parses the R.string.normal_tabs JSON with Gson, so mContext must already be set.
   */
  private HomeTabInfo loadLocalTabs() {
    String json = mContext.getResources().getString(R.string.normal_tabs);
    com.google.gson.Gson mGson = new com.google.gson.Gson();
    return mGson.fromJson(json, HomeTabInfo.class);
  }

  /**
   * Does nothing without a view or when there are no titles. Titles are pushed before items. Type
   * 0 maps by android name (bus, shuttle, bicycle), type 1 to web and type 2 to React; any other
   * type or name leaves tabType null. Example: [type 0 "bus", type 1, type 0 "car"] gives TAB_BUS,
   * TAB_WEB and a null tabType.
   */
  private void showTabs() {
    if (mView != null) {
      List<String> tabTitles = new ArrayList<>();
      for (TabBean tab : tabs) {
        tabTitles.add(tab.getTitle());
      }
      // An empty list returns here, so hasBicycleTab and the view keep their previous state.
      if (tabTitles.size() == 0) {
        return;
      }
      ((HomeContract2.View2) mView).showTabTitles(tabTitles);
      List<TabItem> tabItems = new LinkedList<>();
      boolean findBicycle = false;
      for (TabBean tab : tabs) {
        TabItem item = new TabItem();
        tabItems.add(item);
        item.tabBean = tab;
        if (tab.getType() == 0) {
          if ("bus".equals(tab.getAndroidName())) {
            item.tabType = HomeTab.TAB_BUS;
          } else if ("shuttle".equals(tab.getAndroidName())) {
            item.tabType = HomeTab.TAB_SHUTTLE;
          } else if ("bicycle".equals(tab.getAndroidName())) {
            item.tabType = HomeTab.TAB_BIKE;
            findBicycle = true;
          }
        } else if (1 == tab.getType()) {
          item.tabType = HomeTab.TAB_WEB;
        } else if (2 == tab.getType()) {
          item.tabType = HomeTab.TAB_REACT;
        }
      }
      // The static flag is set before VisibleEvent is posted, so a handler that reads it sees the
      // same value the event carries.
      hasBicycleTab = findBicycle;
      if (tabItems.size() == 0) {
        return;
      }
      EventBusUtil.post(new VisibleEvent(findBicycle));
      ((HomeContract2.View2) mView).showTabs(tabItems);
    }
  }

  /**
   * Clears tabs, so after a rebind syncSelectedTab finds the list empty and skips until loadTabs
   * replaces it.
   */
  @Override public void detachView() {
    super.detachView();
    if (tabListSubscription != null && !tabListSubscription.isUnsubscribed()) {
      tabListSubscription.unsubscribe();
    }
    if (homeTabSubscription != null && !homeTabSubscription.isUnsubscribed()) {
      homeTabSubscription.unsubscribe();
    }
    if (advertSubscription != null && !advertSubscription.isUnsubscribed()) {
      advertSubscription.unsubscribe();
    }
    EventBusUtil.unregister(this);
    tabs.clear();
  }

  /**
   * Cancels any list request still in flight, so only the latest request can replace tabs.
   */
  private void loadTabList(final long timestamp) {
    if (tabListSubscription != null && !tabListSubscription.isUnsubscribed()) {
      tabListSubscription.unsubscribe();
    }
    tabListSubscription = homeDataManager.getTabList(timestamp).subscribe((Action1<HomeTabInfo>) new Action1<HomeTabInfo>() {
      @Override public void call(HomeTabInfo result) {
        if (tabListSubscription != null && !tabListSubscription.isUnsubscribed()) {
          tabListSubscription.unsubscribe();
        }
        if (result != null) {
          List<TabBean> tab = result.getTabs();
          if (tab != null && tab.size() > 0) {
            // Must run before tabs is replaced, because it looks up the current title in the old
            // list.
            syncSelectedTab(tab);
            tabs = tab;
            showTabs();
            String apkUrl = null;
            // The URL of the last type-2 tab is used. Example: [type 2 with urlA, type 2 with
            // null] leaves apkUrl null, so no download starts.
            for (TabBean tabBean : tab) {
              if (tabBean.getType() == 2) {
                apkUrl = tabBean.getUrl();
              }
            }
            if (apkUrl != null) {
              downloadReactBundle(apkUrl);
            }
          }
        }
        // The advert loads after every list response, including null or empty ones; the error path
        // at 331 does the same.
        loadAdvert();
      }
    }, new Action1<Throwable>() {
      @Override public void call(Throwable throwable) {
        if (tabListSubscription != null && !tabListSubscription.isUnsubscribed()) {
          tabListSubscription.unsubscribe();
        }
        handleNetworkThrowable(throwable);
        loadAdvert();
      }
    });
  }

  /**
   * Passes a null result to showAdvert as well; preloading only happens when the result is
   * non-null.
   */
  private void loadAdvert() {
    advertSubscription = homeDataManager.getTabAdvertisement().subscribe(new Action1<AdvertInfo>() {
      @Override public void call(AdvertInfo result) {
        if (advertSubscription != null && !advertSubscription.isUnsubscribed()) {
          advertSubscription.unsubscribe();
        }
        advertInfo = result;
        if (advertInfo != null) {
          List<AdvertInfo.Advert> advertList = advertInfo.getAdverts();
          PreloadAdvUtil.getInstance().preloadAdv(mContext, advertList);
        }
        // mView is checked because the advert can arrive after detachView.
        if (mView != null) {
          ((HomeContract2.View2) mView).showAdvert(advertInfo);
        }
      }
    }, new Action1<Throwable>() {
      @Override public void call(Throwable throwable) {
        if (advertSubscription != null &&!advertSubscription.isUnsubscribed()){
          advertSubscription.unsubscribe();
        }
        if (throwable != null) {
          throwable.printStackTrace();
        }
      }
    });
  }

  /**
   * Skips the download when the last path segment of the stored bundle URL equals the last path
   * segment of url.
   */
  private void downloadReactBundle(String url) {
    String[] array = url.split("/");
    final String bundleName = array[array.length - 1];
    String bundleUrl = ReactConvertUtils.getBundleUrl();
    if (bundleUrl != null) {
      String[] split = bundleUrl.split("/");
      String name = split[split.length - 1];
      if (name.equals(bundleName)) {
        return;
      }
    }
    BaseApplication.getAppComponent()
        .retrofitHelper()
        .downAsynFile(url, new RetrofitHelper.DownloadCallBack() {
          @Override public void onSuccess(String result) {
            LogUtil.i("download path: " + result);
            try {
              // Unzips the downloaded file into files/react/<bundleName>; a failure to create the
              // directory is swallowed and left for the unzip to surface.
              String destFileDir = BaseApplication.getInstance().getFilesDir().getAbsolutePath()
                  + "/react/" + bundleName;
              try {
                File rnFile = new File(destFileDir);
                if (!rnFile.exists()) {
                  rnFile.mkdirs();
                }
              } catch (Exception e) {
              }
              ZipUtils.UnZipFolder(result, destFileDir);
              // Reached only after a successful unzip, so a failed extraction keeps the previous
              // bundle URL.
              ReactConvertUtils.setBundleUrl(destFileDir + "/index.android.bundle");
              // Re-shows the tabs on the UI thread of the last activity; any exception here,
              // including one while posting, is caught below and printed.
              BaseApplication.getInstance().lastActivity().runOnUiThread(new Runnable() {
                @Override public void run() {
                  showTabs();
                }
              });
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        });
  }

  /**
   * Pairs a server TabBean with the HomeTab kind resolved in showTabs, which is the only place its
   * fields are set; tabType stays null for tabs that are not recognised.
   */
  public class TabItem {

    private TabBean tabBean;

    private HomeTab tabType;

    public HomeTab getTabType() {
      return tabType;
    }

    public TabBean getTabBean() {
      return tabBean;
    }
  }

  /**
   * Opens the login screen when the account, its user or the user's uid is missing; otherwise it
   * opens the scan screen.
   */
  @Override public void onScanClicked() {
    if (getAccount() == null
        || getAccount().getUser() == null
        || TextUtils.isEmpty(getAccount().getUser().getUid())) {
      /**
       * 如果没有Uid，或者没有登录都需要跳转到登录页去
       */
      AccountActivity.start(mContext, false);
    } else {
      HomeScanCodeActivity.start(mContext);
    }
  }

  /**
   * Keeps the same tab selected by title when the list changes. Example: old [A,B,C] with position
   * 1 (B) and new [B,A,C] selects 0; a title that is not found also selects 0. The current
   * position must be a valid index in the old tabs, and the new titles must not be null.
   */
  private void syncSelectedTab(List<TabBean> tab) {
    if (mView != null && !tabs.isEmpty()) {
      /**
       * 刷选中后的标号同步过来，
       */
      int currentPos = ((HomeContract2.View2) mView).getCurrentPosition();
      TabBean currentBean = tabs.get(currentPos);
      int targetPos = 0;
      for (TabBean target : tab) {
        if (target.getTitle().equals(currentBean.getTitle())) {
          /**
           * 可能顺序出现了变化，所以这里用最新请求的indexOf
           */
          targetPos = tab.indexOf(target);
          break;
        }
      }
      ((HomeContract2.View2) mView).selectTab(targetPos);
    }
  }

  @Override public AccountBean getAccount() {
    return homeDataManager.getAccount();
  }

  /**
   * Stored under the "last_position" key, which getLastPosition reads back.
   */
  public void saveLastPosition(int index) {
    preferencesHelper.setIntValue("last_position", index);
  }

  public int getLastPosition() {
    return preferencesHelper.getIntValue("last_position");
  }

  /**
   * Registers the view under TYPE_NOTIFICATIONS; unregisterBadge removes the view under the same
   * type.
   */
  public void registerBadge(BadgeView badge) {
    badgeManager.registerBadgeView(BadgeManager.BadgeViewType.TYPE_NOTIFICATIONS, badge);
  }

  @Override public void refresh() {
    loadTabList(tabTimestamp);
  }

  public void unregisterBadge() {
    badgeManager.unRegisterBadgeView(BadgeManager.BadgeViewType.TYPE_NOTIFICATIONS);
  }

}
