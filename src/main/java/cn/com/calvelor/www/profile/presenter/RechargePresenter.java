/*
 * Handles recharging. On construction it registers on the event bus and starts loading the
 * recharge items, and login events load them again. pay builds contract parameters for PayManager,
 * and the shared callback keeps the returned contract until a pay result or error arrives. A
 * successful result reloads the balance. checkPayStatus uses a still-pending contract to query the
 * server by its out-trade number and reloads the balance after the reply. refundBalance shows the
 * balance returned by the refund request.
 */
package cn.com.calvelor.www.profile.presenter;

import android.text.TextUtils;

import cn.com.calvelor.www.base.RxPresenter;
import cn.com.calvelor.www.data.manager.ProfileDataManager;
import cn.com.calvelor.www.data.remote.DataResponse;
import cn.com.calvelor.www.http.response.BalanceResponse;
import cn.com.calvelor.www.http.response.PayContractResponse;
import cn.com.calvelor.www.http.response.RechargeItemsResponse;
import cn.com.calvelor.www.http.response.RefundBalanceResponse;
import cn.com.calvelor.www.ui.common.PayCallback;
import cn.com.calvelor.www.ui.common.PayContractParams;
import cn.com.calvelor.www.ui.common.PayManager;
import cn.com.calvelor.www.ui.event.DismissEvent;
import cn.com.calvelor.www.ui.event.DismissEventHandler;
import cn.com.calvelor.www.ui.event.LoginEvent;
import cn.com.calvelor.www.ui.event.LoginEventHandler;
import cn.com.calvelor.www.util.EventBusUtil;
import cn.com.calvelor.www.util.ToastUtil;

import rx.functions.Action1;

import normenex.payment.result.PayOrder;

import javax.inject.Inject;

public class RechargePresenter extends RxPresenter<RechargeContract.RechargeContractView>
        implements RechargeContract.RechargeContractPresenter, DismissEventHandler, LoginEventHandler {

    private ProfileDataManager profileDataManager;

    @Inject
    RechargePresenter(ProfileDataManager profileDataManager) {
        this.profileDataManager = profileDataManager;
        // This registration pairs with the unregister in detachView.
        EventBusUtil.register(this);
        // This runs before any view is attached, so the result handler checks mView and discards
        // the items when no view is set.
        loadRechargeItems();
    }

    @Override
    public void detachView() {
        super.detachView();
        EventBusUtil.unregister(this);
    }

    /**
     * Non-null from a contract success until a pay result, a pay error or checkPayStatus clears
     * it. hasPendingPayment reports this state.
     */
    private PayContractResponse payContract;

    @Override
    public void pay(String itemId, int payChannel) {
        PayContractParams params = new PayContractParams();
        // Type 2 and use3rdTrade 1 are fixed for every recharge, and searchPayStatus is queried
        // with the same type 2.
        params.setType(2);
        params.setItemId(itemId);
        params.setTradeChannel(payChannel);
        params.setUse3rdTrade(1);

        PayManager manager = new PayManager(params);
        // Every outcome of this request comes back through paymentCallback.
        manager.requestContract(mContext, paymentCallback);
    }

    /**
     * One callback and one payContract field serve every pay call, so a second pay that succeeds
     * before the first ends replaces the stored contract.
     */
    private PayCallback paymentCallback = new PayCallback() {
        @Override
        public void onContractSuccess(PayContractResponse response) {
            // Runs the base handling first, then keeps the contract so checkPayStatus can find its
            // out-trade number.
            super.onContractSuccess(response);
            payContract = response;
        }

        @Override
        public void onPayResult(boolean isSuccess, String outTradeNo, String tradeNo) {
            // Cleared before branching, so once a result has arrived checkPayStatus finds nothing
            // pending.
            payContract = null;
            if (isSuccess) {
                ToastUtil.show("充值成功");
                loadBalance();
            } else {
                mView.showError("支付失败");
            }
        }

        @Override
        public void onWechatPayResult(int errCode, PayOrder payOrder, String wxPayToken) {
            payContract = null;
            // An errCode of 0 counts as success; any other code shows the failure message.
            if (errCode == 0) {
                ToastUtil.show("充值成功");
                loadBalance();
            } else {
                mView.showError("支付失败");
            }
        }

        @Override
        public void onPayError(String message) {
            super.onPayError(message);
            // Clearing the contract on error also stops checkPayStatus from querying this payment.
            payContract = null;
            mView.showError(message);
        }

    };

    @Override
    public void loadRechargeItems() {
        addSubscribe(profileDataManager.getRechargeItems()
                .subscribe(new Action1<RechargeItemsResponse>() {
                    @Override
                    public void call(RechargeItemsResponse response) {
                        onRechargeItemsLoaded(response);
                    }

                    void onRechargeItemsLoaded(RechargeItemsResponse response) {
                        if (mView != null) {
                            mView.showRechargeItems(response);
                        }
                    }

                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleNetworkThrowable(throwable);
                    }
                })
        );
    }

    /**
     * Requests through getPaidResponse and shows only its balance field. It runs after a
     * successful payment or a status reply.
     */
    private void loadBalance() {
        addSubscribe(profileDataManager.getPaidResponse()
                .subscribe(new Action1<BalanceResponse>() {
                    @Override
                    public void call(BalanceResponse balanceResponse) {
                        onBalanceLoaded(balanceResponse);
                    }

                    void onBalanceLoaded(BalanceResponse response) {
                        if (mView != null) {
                            mView.showBalance(response.getBalance());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable);
                    }

                    void onError(Throwable throwable) {
                        handleNetworkThrowable(throwable);
                    }
                })
        );
    }

    @Override
    public void refundBalance() {
        // The view receives only the balance field of the refund response, and errors go to the
        // shared network handler.
        addSubscribe(profileDataManager.refundBalance()
                .subscribe(new Action1<RefundBalanceResponse>() {
                    @Override
                    public void call(RefundBalanceResponse response) {
                        onRefundBalanceLoaded(response);
                    }

                    void onRefundBalanceLoaded(RefundBalanceResponse response) {
                        if (mView != null) {
                            mView.showRefundBalance(response.getBalance());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleNetworkThrowable(throwable);
                    }
                })
        );
    }

    @Override
    public void checkPayStatus() {
        if (payContract != null) {
            String outTradeNo = null;
            // The WeChat sign's out-trade number is used first, then the Alipay one. With neither,
            // outTradeNo stays null and no query is sent.
            if (payContract.getWechatPayBean() != null) {
                outTradeNo = payContract.getWechatPayBean().getSign().getOutTradeNo();
            } else if (payContract.getAlipayBean() != null) {
                outTradeNo = payContract.getAlipayBean().getOutTradeNo();
            }
            // Cleared before the query, so each contract is queried at most once even if this
            // method runs again.
            payContract = null;

            if (!TextUtils.isEmpty(outTradeNo)) {
                addSubscribe(profileDataManager.searchPayStatus(2, outTradeNo)
                                .subscribe(new Action1<DataResponse>() {
                                    @Override
                                    public void call(DataResponse dataResponse) {
                                        onPayStatusLoaded(dataResponse);
                                    }

                                    // The reply content is not read; any successful reply simply
                                    // refreshes the balance.
                                    void onPayStatusLoaded(DataResponse response) {
                                        loadBalance();
                                    }

                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        handleNetworkThrowable(throwable);
                                    }
                                }
                        )
                );
            }
        }
    }

    /**
     * True between a contract success and its result, its error or a status check.
     */
    public boolean hasPendingPayment() {
        return payContract != null;
    }

    @Override
    public void onLoginEvent(LoginEvent loginEvent) {
        loadRechargeItems();
    }

    /**
     * Dismiss events are received but do nothing here, so the screen stays open.
     */
    @Override
    public void onDismissEvent(DismissEvent dismissEvent) {

    }
}
