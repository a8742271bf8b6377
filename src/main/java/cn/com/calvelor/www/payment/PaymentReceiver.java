package cn.com.calvelor.www.payment;

import android.content.BroadcastReceiver;

/**
 * Hears the end of a WeChat payment: the broadcast ACTION_PAYMENT with WeChat's error code in
 * EXTRA_ERR_CODE (0 paid, -1 failed, -2 cancelled). The screen that paid says what to do.
 */
public abstract class PaymentReceiver extends BroadcastReceiver {
    public static final String ACTION_PAYMENT = "action_payment";
    public static final String EXTRA_ERR_CODE = "err_code";
}
