package cn.com.calvelor.www.ui.common.views;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.com.calvelor.www.R;

/**
 * Choice of the payment app for what the balance does not cover: Alipay (channel 0) or WeChat
 * Pay (channel 1).
 */
public class PaymentMethodSelectView {

    public static final int CHANNEL_ALIPAY = 0;
    public static final int CHANNEL_WECHAT = 1;

    /**
     * Told when a payment made through the payment view went through.
     */
    public interface PaymentMethodListener {
        void onPaySuccess();
    }

    private RadioGroup group;

    public PaymentMethodSelectView(Context context) {
        group = new RadioGroup(context);
        group.setOrientation(RadioGroup.VERTICAL);
        RadioButton alipay = new RadioButton(context);
        alipay.setId(R.id.select_alipay);
        alipay.setText(R.string.alipay_name);
        group.addView(alipay);
        RadioButton wechat = new RadioButton(context);
        wechat.setId(R.id.select_wxinpay);
        wechat.setText("微信支付");
        group.addView(wechat);
        group.check(R.id.select_alipay);
    }

    public View getView() {
        return group;
    }

    public int getTradeChannel() {
        return group.getCheckedRadioButtonId() == R.id.select_wxinpay ? CHANNEL_WECHAT : CHANNEL_ALIPAY;
    }
}
