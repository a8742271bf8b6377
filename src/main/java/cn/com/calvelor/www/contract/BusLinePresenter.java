/*
 * Fetches bus line details and real-time locations from BusDataManager and hands each result to
 * the attached view. Each query kind keeps its own subscription field. It cancels the previous
 * request of the same kind before starting, and releases the subscription once a result or error
 * arrives. Real-time location errors carrying codes -20003 or -20004 reach the view as route error
 * or warning messages; other errors go to handleNetworkThrowable.
 */
package cn.com.calvelor.www.contract;

import cn.com.calvelor.www.base.RxPresenter;
import cn.com.calvelor.www.data.manager.BusDataManager;
import cn.com.calvelor.www.data.remote.ApiException;
import cn.com.calvelor.www.http.response.LineDetailResponse;
import cn.com.calvelor.www.http.response.LineRealLocResponse;

import javax.inject.Inject;

import rx.Subscription;
import rx.functions.Action1;

/**
 * @usage 班车路线Presenter
 */

public class BusLinePresenter extends RxPresenter<BusLineContract.View2>
    implements BusLineContract.Presenter {

  private Subscription lineDetailSubscription;
  private Subscription realLocSubscription;
  private BusDataManager busDataManager;

  @Inject
  BusLinePresenter(BusDataManager busDataManager) {
    this.busDataManager = busDataManager;
  }

  @Override public void queryLineDetail(String lineNo) {
    // Cancelling the earlier detail request first stops a slower earlier response from reaching
    // the view after the newer query starts.
    unsubscribeQuietly(lineDetailSubscription);
    lineDetailSubscription = busDataManager.getBusLineDetail(lineNo).subscribe(new Action1<LineDetailResponse>() {
      @Override public void call(LineDetailResponse lineDetailResponse) {
        unsubscribeQuietly(lineDetailSubscription);
        // The view may have been detached while the request was in flight, hence the null check.
        if(mView != null) mView.showLineDetail(lineDetailResponse);
      }
    }, new Action1<Throwable>() {
      @Override public void call(Throwable e) {
        unsubscribeQuietly(lineDetailSubscription);
        handleNetworkThrowable(e);
      }
    });
  }

  @Override public void queryRealLoc(String lineNo) {
    unsubscribeQuietly(realLocSubscription);
    realLocSubscription =
        busDataManager.getLineRealLoc(lineNo).subscribe(new Action1<LineRealLocResponse>() {
          @Override public void call(LineRealLocResponse response) {
            unsubscribeQuietly(realLocSubscription);
            if(mView != null)
            mView.showRealLoc(response);
          }
        }, new Action1<Throwable>() {
          @Override public void call(Throwable e) {
            unsubscribeQuietly(realLocSubscription);
            if(mView != null) {
              // The error code picks the message type: -20003 shows an error and -20004 a warning.
              // Any other failure, including one that is not an ApiException, goes to the shared
              // handler. Nothing is handled when no view is attached.
              if (e instanceof ApiException && ((ApiException) e).getErrCode() == -20003) {
                mView.showRouteError(e.getMessage());
              } else if (e instanceof ApiException && ((ApiException) e).getErrCode() == -20004) {
                mView.showRouteWarning(e.getMessage());
              } else handleNetworkThrowable(e);// 统一拦截
            }
          }
        });
  }

  /**
   * Tolerates null and already-released subscriptions, so it can run both before a query and
   * inside that query's callbacks.
   */
  private void unsubscribeQuietly(Subscription subscription) {
    if (subscription != null && !subscription.isUnsubscribed()) {
      subscription.unsubscribe();
    }
  }
}
