/*
 * Loads recommended bus lines near the latest known location and turns favorite actions into
 * ticket flows. The constructor registers a location listener that only stores the latest fix;
 * each load builds a LocationBean from that fix, or passes null before the first fix, and replaces
 * the previous request. Text and login events always reload, while checked events reload only when
 * no lines are cached. addFavorite asks for a shortcut contract and opens quick purchase or falls
 * back to a pre-order screen, and removeFavorite goes straight to the pre-order screen.
 */
package cn.com.calvelor.www.presenter;

import android.content.Context;
import android.text.TextUtils;

import cn.com.calvelor.www.base.BaseContractView;
import cn.com.calvelor.www.base.RxPresenter;
import cn.com.calvelor.www.data.manager.BusDataManager;
import cn.com.calvelor.www.data.model.LineBean;
import cn.com.calvelor.www.data.model.LocationBean;
import cn.com.calvelor.www.data.model.PreOrderMulti;
import cn.com.calvelor.www.http.response.ContractResponse;
import cn.com.calvelor.www.ui.event.CheckedEvent;
import cn.com.calvelor.www.ui.event.CheckedEventHandler;
import cn.com.calvelor.www.ui.event.LoginEvent;
import cn.com.calvelor.www.ui.event.LoginEventHandler;
import cn.com.calvelor.www.ui.event.TextEvent;
import cn.com.calvelor.www.ui.event.TextEventHandler;
import cn.com.calvelor.www.ui.hollobus.activity.BusQuickBuyTicketActivity;
import cn.com.calvelor.www.ui.hollobus.activity.ReserveTicketActivity;
import cn.com.calvelor.www.util.EventBusUtil;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.fenrovio.baidu.LocationManager;

import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;

import rx.Subscription;
import rx.functions.Action1;

public class RecommendLinePresenter extends RxPresenter
    implements LineListContract.LineListContractPresenter, TextEventHandler,
    LoginEventHandler, CheckedEventHandler {
  private static final String TAG = "RecommendLinePresenter";
  private BusDataManager     busDataManager;
  /**
   * Set in detachView and never reset; PreOrderTask checks it before starting an activity.
   */
  private boolean            detached;
  private Subscription       subscription;

  /**
   * The last non-empty result; only onCheckedEvent reads it, to decide whether a reload is needed.
   */
  private List<LineBean> lines = new LinkedList<>();

  @Override public void attachView(BaseContractView view, Context context) {
    bindView((LineListContract.LineListContractView) view, context);
  }

  /**
   * Removes the listener added in the constructor and sets mContext to null before the base detach
   * runs.
   */
  @Override public void detachView() {
    detached = true;
    EventBusUtil.unregister(this);
    LocationManager.getInstance().removeListener(locationListener);
    mContext = null;
    if (subscription != null && !subscription.isUnsubscribed()) {
      subscription.unsubscribe();
    }
    super.detachView();
  }

  /**
   * Field initializers run before this body, so locationListener is already set; fixes are
   * collected even before a view is bound.
   */
  @Inject RecommendLinePresenter(BusDataManager dataManager) {
    this.busDataManager = dataManager;
    LocationManager.getInstance().addListener(locationListener);
  }

  public void bindView(LineListContract.LineListContractView view, Context context) {
    super.attachView(view, context);
    EventBusUtil.register(this);
    loadRecommendLines();
  }

  /**
   * Reloads only while a view is attached and no lines have been cached.
   */
  @Override public void onCheckedEvent(CheckedEvent event) {
    if (isViewAttached()) {
      if (lines.size() == 0) {
        loadRecommendLines();
      }
    }
  }

  /**
   * 当前位置
   */
  private BDLocationListener locationListener = new BDLocationListener() {
    // Only stores the fix; nothing reloads when the location changes.
    @Override public void onReceiveLocation(BDLocation location) {
      RecommendLinePresenter.this.location = location;
    }
  };

  /**
   * Null until the first fix arrives, and a load in that state sends a null LocationBean.
   */
  private BDLocation location;

  /**
   * Copies longitude, latitude and address from the last fix. An empty result leaves both the
   * cache and the view unchanged.
   */
  private void loadRecommendLines() {
    LocationBean locationBean = null;
    if (location != null) {
      locationBean = new LocationBean();
      locationBean.setLng(location.getLongitude());
      locationBean.setLat(location.getLatitude());
      locationBean.setName(location.getAddrStr());
    }
    if (subscription != null && !subscription.isUnsubscribed()) {
      subscription.unsubscribe();
    }
    subscription = busDataManager.getRecommendLines(locationBean).subscribe((Action1<List<LineBean>>) l -> {
      if (l.size() > 0) {
        lines.clear();
        lines.addAll(l);
        if (mView != null) {
          ((LineListContract.LineListContractView) mView).showLines(l);
        }
      }
    }, (Action1<Throwable>) t -> {
      handleNetworkThrowable(t);
    });
  }

  @Override public void onTextEvent(TextEvent event) {
    loadRecommendLines();
  }

  @Override public void onLoginEvent(LoginEvent event) {
    loadRecommendLines();
  }

  /**
   * A null line is ignored.
   */
  @Override public void addFavorite(LineBean line) {
    if (line != null) {
      new ShortcutTask(line.getLineId()).execute();
    }
  }

  @Override public void removeFavorite(LineBean line) {
    new PreOrderTask(line.getLineId()).execute();
  }

  /**
   * Shows a progress dialog and requests a shortcut contract for the line. A canCreateContract
   * value of 1 opens quick purchase with the response, any other value falls back to PreOrderTask
   * for the same line, and a null response shows an error.
   */
  private class ShortcutTask {

    private String lineId;

    private ShortcutTask(String lineId) {
      this.lineId = lineId;
    }

    private void execute() {
      busDataManager.showProcessDialog(mContext);
      Subscription subscription = busDataManager.createBusShortcut(lineId).subscribe((Action1<ContractResponse>) result -> {
        // The dialog is dismissed first on both paths, even when no view is attached.
        busDataManager.dismissProcessDialog();
        if (mView != null) {
          if (result != null) {
            if (result.getCanCreateContract() == 1) {
              BusQuickBuyTicketActivity.start(mContext, result);
            } else {
              new PreOrderTask(lineId).execute();
            }
          } else {
            ((LineListContract.LineListContractView) mView).showError("获取支付订单失败！");
          }
        }
      }, new Action1<Throwable>() {
        @Override public void call(Throwable t) {
          busDataManager.dismissProcessDialog();
          if (t != null) {
            t.printStackTrace();
            if (mView != null) {
              ((LineListContract.LineListContractView) mView).showError(t.getMessage());
            }
          }
        }
      });
      // Registered with the base presenter instead of being kept in the subscription field, so
      // this request does not cancel the line load.
      addSubscribe(subscription);
    }

  }

  /**
   * Requests pre-order data for the line and opens the reserve screen with it; an empty lineId
   * does nothing, not even the dialog.
   */
  private class PreOrderTask {

    private String lineId;

    private PreOrderTask(String lineId) {
      this.lineId = lineId;
    }

    private void execute() {
      if (!TextUtils.isEmpty(lineId)) {
        busDataManager.showProcessDialog(mContext);
        Subscription subscription = busDataManager.getPreOrderMulti(lineId).subscribe(new Action1<PreOrderMulti>() {
          @Override public void call(PreOrderMulti preOrderMulti) {
            busDataManager.dismissProcessDialog();
            // Skips the launch when the response arrives after detachView.
            if (!detached) {
              ReserveTicketActivity.start(mContext, preOrderMulti);
            }
          }
        }, new Action1<Throwable>() {
          @Override public void call(Throwable throwable) {
            handleNetworkThrowable(throwable);
            busDataManager.dismissProcessDialog();
          }
        });
        addSubscribe(subscription);
      }
    }
  }

}
