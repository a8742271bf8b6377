/*
 * Builds a vertical layout holding the amount line, the payment-method chooser and a pay button;
 * bindContract fills the amount line, and a click on the button runs pay. pay decides how much of
 * the ticket price the suggested coupon, the balance and a third-party payment app each cover,
 * then sends one request through PayManager. Every callback it gets back is passed on to the
 * callback the screen set. The paying flag blocks further requests until a result or error
 * arrives. onDestroy clears the callback and the activity, so pay does nothing afterwards and
 * later results reach no one.
 */
package cn.com.calvelor.www.ui.common.views;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.calvelor.www.data.model.ShuttlePaymentContractBean;
import cn.com.calvelor.www.data.model.SuggestBean;
import cn.com.calvelor.www.http.response.PayContractResponse;
import cn.com.calvelor.www.ui.common.PayCallback;
import cn.com.calvelor.www.ui.common.PayContractParams;
import cn.com.calvelor.www.ui.common.PayManager;
import cn.com.calvelor.www.util.PriceFormatUtils;

import normenex.payment.result.PayOrder;

/**
 * Pays one shuttle ticket: the suggested coupon first, then the balance, the rest through the
 * payment app chosen below. The result goes to the callback set by the screen; a payment that went
 * through also tells the screen when it is a PaymentMethodSelectView.PaymentMethodListener.
 */
public class CommonPaymentView {

    /**
     * Request type sent with every contract request built by pay; this view only builds shuttle
     * payments.
     */
    private static final int TYPE_SHUTTLE = 1;

    private Activity activity;
    private LinearLayout view;
    private TextView amountText;
    private Button payButton;
    private PaymentMethodSelectView methodSelectView;
    private ShuttlePaymentContractBean contract;
    private PayCallback payCallback;
    /**
     * Set just before a request is sent, and cleared by each result or error callback;
     * onContractSuccess leaves it set.
     */
    private boolean paying;

    public CommonPaymentView(Activity activity) {
        this.activity = activity;
        view = new LinearLayout(activity);
        view.setOrientation(LinearLayout.VERTICAL);
        amountText = new TextView(activity);
        view.addView(amountText);
        methodSelectView = new PaymentMethodSelectView(activity);
        view.addView(methodSelectView.getView());
        payButton = new Button(activity);
        payButton.setText("确认支付");
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
        view.addView(payButton);
    }

    public View getView() {
        return view;
    }

    public void bindContract(ShuttlePaymentContractBean contract) {
        this.contract = contract;
        if (contract != null) {
            // A contract without a cash account shows a balance of "0" instead of failing on the
            // null.
            String balance = contract.getCashCountBean() == null ? "0"
                    : PriceFormatUtils.formatPrice(contract.getCashCountBean().getMyBalance());
            amountText.setText("票价 " + PriceFormatUtils.formatPrice(contract.getPrice()) + " 元，余额 " + balance + " 元");
        }
    }

    public void setOnPayCallBackListener(PayCallback payCallback) {
        this.payCallback = payCallback;
    }

    public void onDestroy() {
        payCallback = null;
        activity = null;
    }

    private void pay() {
        // Returns silently when no contract is bound, after onDestroy, or while a request is
        // running, so a double click sends only one request.
        if (contract == null || activity == null || paying) {
            return;
        }
        // toPay holds what is still unpaid after each source is applied; the flags set below
        // depend on it.
        double toPay = contract.getPrice();
        PayContractParams params = new PayContractParams();
        params.setType(TYPE_SHUTTLE);
        params.setContractId(contract.getContractId());
        params.setBuyCount(1);
        SuggestBean suggest = contract.getCoupons() == null ? null : contract.getCoupons().getSuggestBean();
        // The coupon is used only when the contract allows choosing one (non-zero) and a suggested
        // coupon exists. A type 0 coupon covers the whole price; any other type subtracts its
        // value, floored at 0. For a price of 10, a value of 3 leaves 7 and a value of 12 leaves
        // 0.
        if (contract.getCanChooseCoupons() != 0 && suggest != null && suggest.getCounponBean() != null) {
            params.setUseCoupon(1);
            params.setCouponId(suggest.getCounponBean().getCouponId());
            toPay = suggest.getCounponBean().getType() == 0 ? 0 : Math.max(0, toPay - suggest.getCounponBean().getValue());
        }
        double balance = contract.getCashCountBean() == null ? 0 : contract.getCashCountBean().getMyBalance();
        // The balance covers up to what is left. With 7 left, a balance of 5 leaves 2; a balance
        // of 9 leaves 0, so no third-party trade is added.
        if (toPay > 0 && balance > 0) {
            params.setUseBalance(1);
            toPay -= Math.min(balance, toPay);
        }
        // The chooser's channel is read only when something is still unpaid.
        if (toPay > 0) {
            params.setUse3rdTrade(1);
            params.setTradeChannel(methodSelectView.getTradeChannel());
        }
        // Set before the request goes out, so clicks during the request are ignored.
        paying = true;
        new PayManager(params).requestContract(activity, new PayCallback() {
            @Override
            public void onContractSuccess(PayContractResponse response) {
                if (payCallback != null) {
                    payCallback.onContractSuccess(response);
                }
            }

            @Override
            public void onPaySuccess(boolean result, Object callbackData, String contractId) {
                // Each result path clears paying, forwards the result, and reports a successful
                // payment to the activity.
                paying = false;
                if (payCallback != null) {
                    payCallback.onPaySuccess(result, callbackData, contractId);
                }
                if (result) {
                    notifyPaid();
                }
            }

            @Override
            public void onPayResult(boolean result, String tradeResult, String contractId) {
                paying = false;
                if (payCallback != null) {
                    payCallback.onPayResult(result, tradeResult, contractId);
                }
                if (result) {
                    notifyPaid();
                }
            }

            @Override
            public void onWechatPayResult(int result, PayOrder wechatPayBean, String msg) {
                paying = false;
                if (payCallback != null) {
                    payCallback.onWechatPayResult(result, wechatPayBean, msg);
                }
                // A WeChat result of 0 counts as success here.
                if (result == 0) {
                    notifyPaid();
                }
            }

            @Override
            public void onPayError(String msg) {
                paying = false;
                if (payCallback != null) {
                    payCallback.onPayError(msg);
                }
            }
        });
    }

    private void notifyPaid() {
        // Checking the type covers the case after onDestroy, when activity is null, so no notice
        // is sent then.
        if (activity instanceof PaymentMethodSelectView.PaymentMethodListener) {
            ((PaymentMethodSelectView.PaymentMethodListener) activity).onPaySuccess();
        }
    }
}
