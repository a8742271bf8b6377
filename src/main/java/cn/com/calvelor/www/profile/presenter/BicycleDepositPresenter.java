/*
 * Drives the bicycle deposit screen. On attach it registers for events and either renders the
 * deposit amount and verify state from cached config and account data, or opens the account screen
 * when no user is present; a later login event renders again. refundDeposit asks for confirmation
 * before calling the server. recharge hands the shared paymentCallback to a new PayManager, and
 * that callback keeps the returned contract in pendingPayment until a result or error arrives. If
 * no result comes, checkPaymentStatus queries the server once with that contract's trade number.
 * Successful payments write deposit status 1 and refunds write 0.
 */
package cn.com.calvelor.www.profile.presenter;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.base.BaseFragment;
import cn.com.calvelor.www.base.BaseContractView;
import cn.com.calvelor.www.base.RxPresenter;
import cn.com.calvelor.www.data.manager.AccountDataManager;
import cn.com.calvelor.www.data.manager.ConfigDataManager;
import cn.com.calvelor.www.data.manager.ProfileDataManager;
import cn.com.calvelor.www.data.model.BicycleConfigBean;
import cn.com.calvelor.www.data.remote.DataResponse;
import cn.com.calvelor.www.http.response.MsgResponse;
import cn.com.calvelor.www.http.response.PayContractResponse;
import cn.com.calvelor.www.ui.account.activity.AccountActivity;
import cn.com.calvelor.www.ui.common.PayCallback;
import cn.com.calvelor.www.ui.common.PayContractParams;
import cn.com.calvelor.www.ui.common.PayManager;
import cn.com.calvelor.www.ui.common.TipsDialog;
import cn.com.calvelor.www.ui.event.DismissEvent;
import cn.com.calvelor.www.ui.event.DismissEventHandler;
import cn.com.calvelor.www.ui.event.LoginEvent;
import cn.com.calvelor.www.ui.event.LoginEventHandler;
import cn.com.calvelor.www.util.EventBusUtil;
import cn.com.calvelor.www.util.ToastUtil;
import normenex.payment.result.PayOrder;

import javax.inject.Inject;

import rx.functions.Action1;

public class BicycleDepositPresenter
        extends RxPresenter<BicycleDepositContract.View2>
        implements BicycleDepositContract.Presenter, DismissEventHandler, LoginEventHandler {

    private ProfileDataManager profileDataManager;
    private AccountDataManager accountDataManager;
    private ConfigDataManager configDataManager;
    /**
     * Read once in the constructor; refreshDepositView retries the read each time while it is
     * still null.
     */
    private BicycleConfigBean bicycleConfig;
    /**
     * Contract of the payment in flight. onContractSuccess sets it, and each result or error
     * callback and checkPaymentStatus clear it, so non-null means no outcome has been seen yet.
     */
    private PayContractResponse pendingPayment;
    /**
     * One callback instance serves every recharge call, so a second contract overwrites the first
     * one's pendingPayment.
     */
    private PayCallback paymentCallback = new PayCallback() {
        @Override
        public void onContractSuccess(PayContractResponse response) {
            // The base handling runs first; then the response is kept so checkPaymentStatus can
            // read its trade number later.
            super.onContractSuccess(response);
            pendingPayment = response;
        }

        @Override
        public void onPayResult(boolean isSuccess, String msg, String result) {
            // Cleared before branching so a later checkPaymentStatus won't query a payment whose
            // result already arrived.
            pendingPayment = null;

            if (isSuccess) {
                ToastUtil.show("充值成功");
                // A successful payment marks the deposit status 1 locally before the view switches
                // to verified, matching what updateVerifyState would show.
                accountDataManager.updateBicycleDepositStatus(1);
                mView.showVerified();
            } else {
                mView.showError("支付失败");
            }
        }

        @Override
        public void onWechatPayResult(int resultCode, PayOrder body, String message) {
            pendingPayment = null;

            // This path treats result code 0 as success; any other code shows the failure message
            // through the view.
            if (resultCode == 0) {
                ToastUtil.show("充值成功");
                accountDataManager.updateBicycleDepositStatus(1);
                mView.showVerified();
            } else {
                mView.showError("支付失败");
            }
        }

        @Override
        public void onPayError(String errMsg) {
            super.onPayError(errMsg);
            // Cleared after the base handling, so checkPaymentStatus won't query a payment that
            // already failed.
            pendingPayment = null;
            mView.showError(errMsg);
        }
    };

    @Inject
    BicycleDepositPresenter(ProfileDataManager profileDataManager,
                            AccountDataManager accountDataManager,
                            ConfigDataManager configDataManager) {
        this.profileDataManager = profileDataManager;
        this.accountDataManager = accountDataManager;
        this.configDataManager = configDataManager;
        // The config may come back null here; refreshDepositView tolerates that and tries again.
        bicycleConfig = this.configDataManager.getBicycleConfig();
    }

    @Override
    public void attachView(BaseContractView view, Context context) {
        super.attachView(view, context);
        // Registration for login and dismiss events; detachView unregisters, so each attach needs
        // a matching detach.
        EventBusUtil.register(this);

        // Without an account and user the account screen opens instead of rendering; the resulting
        // LoginEvent then calls refreshDepositView.
        if (accountDataManager.getAccount() != null && accountDataManager.getAccount().getUser() != null) {
            refreshDepositView();
        } else {
            AccountActivity.start(mContext, false);
        }
    }

    @Override
    public void detachView() {
        // Unregisters before the base detach, reversing the order used in attachView.
        EventBusUtil.unregister(this);
        super.detachView();
    }

    private void refreshDepositView() {
        if (bicycleConfig == null) {
            bicycleConfig = configDataManager.getBicycleConfig();
        }

        // A missing config still renders, with a deposit of 0.
        if (bicycleConfig != null) {
            mView.showDeposit(bicycleConfig.getDeposit());
        } else {
            mView.showDeposit(0);
        }
        updateVerifyState();
    }

    private void updateVerifyState() {
        // Only verify status 1 counts as verified; every other value shows the unverified state.
        if (accountDataManager.getBicycleVerify().getVerifyStatus() == 1) {
            mView.showVerified();
        } else {
            mView.showUnverified();
        }
    }

    @Override
    public void onLoginEvent(LoginEvent event) {
        refreshDepositView();
    }

    @Override
    public void onDismissEvent(DismissEvent event) {
        ((BaseFragment) mView).getActivity().finish();
    }

    @Override
    public void refundDeposit() {
        // Logged-out users are sent to the account screen instead of seeing the confirm dialog.
        if (accountDataManager.getAccount() != null && accountDataManager.getAccount().getUser() != null) {
            TipsDialog dialog = new TipsDialog(mContext);
            dialog.setMessageRes(R.string.refund_deposit_text);
            dialog.setPositiveTextRes(R.string.confirm);
            dialog.setNegativeTextRes(R.string.cancel);
            dialog.setOnActionListener(new TipsDialog.OnActionListener() {
                @Override
                public void onAction(Dialog dialog, TipsDialog.ButtonType buttonType) {
                    // Only the positive button sends the refund; either button then cancels the
                    // dialog.
                    if (buttonType.equals(TipsDialog.ButtonType.POSITIVE)) {
                        profileDataManager.refundDeposit()
                                .subscribe(new Action1<MsgResponse>() {
                                    @Override
                                    public void call(MsgResponse response) {
                                        // The local status is set to 0 even if the view has
                                        // detached; the null check only skips the UI update.
                                        accountDataManager.updateBicycleDepositStatus(0);
                                        if (mView != null) {
                                            mView.showRefundSuccess();
                                        }
                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        handleNetworkThrowable(throwable);
                                    }
                                });
                    }
                    dialog.cancel();
                }
            });
            dialog.show();
        } else {
            AccountActivity.start(mContext, false);
        }

    }

    @Override
    public void recharge(int tradeChannel) {
        PayContractParams params = new PayContractParams();
        // Contract request with type 3, the caller's trade channel, and setUse3rdTrade(1);
        // checkPaymentStatus must query with the same type.
        params.setType(3);
        params.setTradeChannel(tradeChannel);
        params.setUse3rdTrade(1);

        PayManager payManager = new PayManager(params);
        // A fresh PayManager is made per call, while results come back through the shared
        // paymentCallback field.
        payManager.requestContract(mContext, paymentCallback);
    }

    @Override
    public void checkPaymentStatus() {
        // Does nothing unless a contract is pending; it is cleared before the query so each
        // contract is checked at most once.
        if (pendingPayment != null) {
            String outTradeId = null;
            // A WeChat contract supplies the trade number from its sign object, otherwise the
            // Alipay bean is used; with neither, outTradeId stays null and no query is sent.
            if (pendingPayment.getWechatPayBean() != null) {
                outTradeId = pendingPayment.getWechatPayBean().getSign().getOutTradeNo();
            } else if (pendingPayment.getAlipayBean() != null) {
                outTradeId = pendingPayment.getAlipayBean().getOutTradeNo();
            }

            pendingPayment = null;

            if (!TextUtils.isEmpty(outTradeId)) {
                // Same payment type as requested in recharge()
                profileDataManager.searchPayStatus(3, outTradeId)
                        .subscribe(new Action1<DataResponse>() {
                            @Override
                            public void call(DataResponse response) {
                                // Any successful response marks the deposit paid; the response
                                // body isn't inspected.
                                accountDataManager.updateBicycleDepositStatus(1);
                                if (mView != null) {
                                    mView.showVerified();
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                handleNetworkThrowable(throwable);
                            }
                        });
            }
        }
    }

    /**
     * True between onContractSuccess and the next payment result, error or status check.
     */
    public boolean hasPendingPayment() {
        return pendingPayment != null;
    }

    @Override
    public boolean isUserLoggedIn() {
        // Stricter than the checks in attachView and refundDeposit: it also requires a non-empty
        // uid.
        return accountDataManager.getAccount() != null && accountDataManager.getAccount().getUser() != null
                && !TextUtils.isEmpty(accountDataManager.getAccount().getUser().getUid());
    }
}
