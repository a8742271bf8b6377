package cn.com.calvelor.www.payment;

import android.app.Activity;

import cn.com.calvelor.www.models.payment.WxPayinfo;
import cn.com.calvelor.www.utils.WXPaymentHelper;

/**
 * WeChat payment of the older screens: sends the server-signed order to WeChat. The result comes
 * back as the "action_payment" broadcast (PaymentReceiver).
 */
public class WXPayment extends WXPaymentHelper {

    public WXPayment(Activity activity) {
        super(activity);
    }

    /**
     * False when WeChat is missing, too old, or did not take the request.
     */
    public boolean payment(WxPayinfo wxPayinfo) {
        return payment(wxPayinfo.toPayOrder());
    }
}
