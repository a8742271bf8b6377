/*
 * Presenter for a contract screen. It keeps the last ContractResponse it was given, shows it on
 * the attached View2 when a contract is present, and asks BusDataManager to cancel that contract
 * on request. Payment outcomes arrive through the PayCallback it hands out, which records an id
 * string. When a StencilEvent arrives over the event bus, that string is posted as a TextEvent and
 * the hosting Activity is finished. The presenter registers with the bus in bindView and
 * unregisters in detachView, so stencil events reach it only while a view is attached.
 */
package cn.com.calvelor.www.booking.seat;

import android.app.Activity;
import android.content.Context;

import cn.com.calvelor.www.base.BaseContractView;
import cn.com.calvelor.www.base.RxPresenter;
import cn.com.calvelor.www.data.manager.BusDataManager;
import cn.com.calvelor.www.http.response.ContractResponse;
import cn.com.calvelor.www.ui.common.PayCallback;
import cn.com.calvelor.www.ui.event.TextEvent;
import cn.com.calvelor.www.ui.stencil.StencilEvent;
import cn.com.calvelor.www.ui.stencil.StencilEventSubscriber;
import cn.com.calvelor.www.util.EventBusUtil;

import normenex.payment.result.PayOrder;

import rx.functions.Action1;

import javax.inject.Inject;

public class ContractPresenterImpl extends RxPresenter
  implements ContractPresenterView.Presenter, StencilEventSubscriber
{
  private BusDataManager dataManager;
  private ContractResponse contractResponse;
  // Text handed on with the TextEvent once the stencil event arrives; filled by the payment callbacks
  private String contractId;
  private PayCallback callback = new PayCallback()
  {
    @Override
    public void onWechatPayResult(int result, PayOrder wechatPayBean, String msg)
    {
      // Only a result code of 0 stores the message; any other code leaves the previously recorded
      // id as it was.
      if (result == 0)
        ContractPresenterImpl.this.contractId = msg;
    }

    @Override
    public void onPayResult(boolean result, String tradeResult, String contractId)
    {
      // Failed results are ignored, so a later failure never clears an id recorded by an earlier
      // success.
      if (result)
        ContractPresenterImpl.this.contractId = contractId;
    }

    @Override
    public void onPaySuccess(boolean result, Object callbackData, String contractId)
    {
      if (result)
        ContractPresenterImpl.this.contractId = contractId;
    }
  };

  @Override
  public void attachView(BaseContractView view, Context context)
  {
    // The view is cast to View2, so passing any other BaseContractView throws ClassCastException.
    bindView((ContractPresenterView.View2)view, context);
  }

  @Inject
  public ContractPresenterImpl(BusDataManager dataManager)
  {
    this.dataManager = dataManager;
  }

  public void bindView(ContractPresenterView.View2 view, Context context)
  {
    // Registration happens before the view is attached, so from here on stencil events are
    // delivered to onStencilEvent.
    EventBusUtil.register(this);
    super.attachView(view, context);
  }

  @Override
  public void detachView()
  {
    EventBusUtil.unregister(this);
    super.detachView();
    // With the response cleared, cancelContract does nothing after detach until showContract is
    // called again.
    this.contractResponse = null;
  }

  @Override
  public void onStencilEvent(StencilEvent event)
  {
    // If no callback has recorded an id, the TextEvent carries null. The next line casts mContext
    // to Activity, so the presenter must be attached with an Activity context.
    EventBusUtil.post(new TextEvent(this.contractId));
    ((Activity)this.mContext).finish();
  }

  @Override
  public PayCallback getCallback()
  {
    return this.callback;
  }

  @Override
  public void showContract(ContractResponse contractResponse)
  {
    this.contractResponse = contractResponse;
    // A null response, or one without a contract, is still stored but is not shown on the view.
    if ((this.contractResponse != null) && (this.contractResponse.getContract() != null))
      ((ContractPresenterView.View2)this.mView).showContract(this.contractResponse);
  }

  @Override
  public void cancelContract()
  {
    // Nothing is cancelled unless a stored response has a non-null contract.
    if ((this.contractResponse != null) && (this.contractResponse.getContract() != null))
      this.dataManager.cancelContract(this.contractResponse.getContract().getContractId()).subscribe(new Action1<String>()
      {
        @Override
        public void call(String result)
        {
          onCancelSuccess(result);
        }

        public void onCancelSuccess(String result)
        {
          // nothing further to do once the cancellation succeeds
        }
      }
      , new Action1<Throwable>()
      {
        @Override
        public void call(Throwable throwable)
        {
          onCancelError(throwable);
        }

        public void onCancelError(Throwable throwable)
        {
          // Errors go to the inherited handleNetworkThrowable; on success the returned string is
          // ignored.
          ContractPresenterImpl.this.handleNetworkThrowable(throwable);
        }
      });
  }
}
