/*
 * Presenter for a list of bus lines. It forwards lines to the attached View2 and, when a line is
 * chosen, requests a multi-order pre-order from BusDataManager and opens ReserveTicketActivity
 * with the result. The isRequesting flag and a reused RxTimer throttle requests: the flag is set
 * when a request starts, the timer is started once a response or an error arrives, and the timer's
 * tick clears the flag. After detachView, the pending request is unsubscribed and the isDetached
 * flag stops navigation and error display.
 */
package cn.com.calvelor.www.booking.seat;

import android.content.Context;

import cn.com.calvelor.www.base.BaseContractView;
import cn.com.calvelor.www.base.RxPresenter;
import cn.com.calvelor.www.data.manager.BusDataManager;
import cn.com.calvelor.www.data.model.LineBean;
import cn.com.calvelor.www.data.model.PreOrderMulti;
import cn.com.calvelor.www.ui.hollobus.activity.ReserveTicketActivity;
import cn.com.calvelor.www.util.RxTimer;

import java.util.List;

import javax.inject.Inject;

import rx.Subscription;
import rx.functions.Action1;

public class LinePresenterImpl extends RxPresenter
  implements LinePresenterView.Presenter
{
  private BusDataManager dataManager;
  private RxTimer timer;
  /**
   * Cleared only by the timer tick, so no new request can start until the timer has fired after
   * the previous response.
   */
  private boolean isRequesting;
  /**
   * Once set, this flag is never reset, and bindView does not clear it either.
   */
  private boolean isDetached;
  private Subscription subscription;
  // Allows the next pre-order request once the timer has ticked
  private RxTimer.OnRxTimerTickListener timerListener = new RxTimer.OnRxTimerTickListener()
  {
    @Override
    public void onRxTimerTick()
    {
      LinePresenterImpl.this.isRequesting = false;
    }
  };

  @Override
  public void attachView(BaseContractView paramBaseContractView, Context paramContext)
  {
    bindView((LinePresenterView.View2)paramBaseContractView, paramContext);
  }

  @Inject
  public LinePresenterImpl(BusDataManager paramBusDataManager)
  {
    this.dataManager = paramBusDataManager;
    // The timer is created once here, with 1000 passed to RxTimer, and is reused for every
    // request.
    this.timer = new RxTimer(1000);
  }

  public void bindView(LinePresenterView.View2 paramView2, Context paramContext)
  {
    super.attachView(paramView2, paramContext);
  }

  @Override
  public void detachView()
  {
    super.detachView();
    this.isDetached = true;
    // If a request is still pending, unsubscribing it means neither callback runs, so the timer
    // never starts and isRequesting stays true.
    if ((this.subscription != null) && (!this.subscription.isUnsubscribed()))
      this.subscription.unsubscribe();
  }

  @Override
  public void showLines(List<LineBean> paramList)
  {
    ((LinePresenterView.View2)this.mView).showLines(paramList);
  }

  @Override
  public void loadPreOrder(LineBean paramLineBean)
  {
    // A null line is ignored, and so is any call made while a request is pending or before the
    // timer has ticked. For example, two quick taps start only one request.
    if ((paramLineBean != null) && (!this.isRequesting))
    {
      this.isRequesting = true;
      this.subscription = this.dataManager.getPreOrderMulti(paramLineBean.getLineId()).subscribe(new Action1<PreOrderMulti>()
      {
        @Override
        public void call(PreOrderMulti paramAnonymousPreOrderMulti)
        {
          onPreOrderLoaded(paramAnonymousPreOrderMulti);
        }

        public void onPreOrderLoaded(PreOrderMulti paramAnonymousPreOrderMulti)
        {
          // The subscription is released as soon as a value arrives.
          if ((LinePresenterImpl.this.subscription != null) && (!LinePresenterImpl.this.subscription.isUnsubscribed()))
            LinePresenterImpl.this.subscription.unsubscribe();
          // Navigation is skipped once the view is detached, but the timer below still starts.
          if (!LinePresenterImpl.this.isDetached)
            ReserveTicketActivity.start(LinePresenterImpl.this.mContext, paramAnonymousPreOrderMulti);
          if (LinePresenterImpl.this.timer != null)
            LinePresenterImpl.this.timer.start(LinePresenterImpl.this.timerListener);
        }
      }
      , new Action1<Throwable>()
      {
        @Override
        public void call(Throwable paramAnonymousThrowable)
        {
          onPreOrderError(paramAnonymousThrowable);
        }

        public void onPreOrderError(Throwable paramAnonymousThrowable)
        {
          // The timer is started before error handling, so the throttle lifts after a failure just
          // as it does after a success.
          if (LinePresenterImpl.this.timer != null)
            LinePresenterImpl.this.timer.start(LinePresenterImpl.this.timerListener);
          if ((LinePresenterImpl.this.subscription != null) && (!LinePresenterImpl.this.subscription.isUnsubscribed()))
            LinePresenterImpl.this.subscription.unsubscribe();
          // Errors that arrive after detach are dropped silently.
          if (!LinePresenterImpl.this.isDetached)
            LinePresenterImpl.this.handleNetworkThrowable(paramAnonymousThrowable);
        }
      });
    }
  }
}
