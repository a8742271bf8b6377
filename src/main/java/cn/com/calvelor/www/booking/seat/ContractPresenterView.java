/*
 * Declares the contract screen's presenter and view pair. The Presenter hands out the payment
 * callback and shows or cancels a contract, while View2 only renders a ContractResponse.
 */
package cn.com.calvelor.www.booking.seat;

import cn.com.calvelor.www.base.BaseContractView;
import cn.com.calvelor.www.base.BasePresenter;
import cn.com.calvelor.www.http.response.ContractResponse;
import cn.com.calvelor.www.ui.common.PayCallback;

public abstract interface ContractPresenterView
{

  public static abstract interface Presenter extends BasePresenter<ContractPresenterView.View2>
  {
    public abstract PayCallback getCallback();

    public abstract void showContract(ContractResponse contractResponse);

    public abstract void cancelContract();
  }

  public static abstract interface View2 extends BaseContractView
  {
    public abstract void showContract(ContractResponse contractResponse);
  }
}
