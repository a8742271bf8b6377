/*
 * Pairs a payment view with a presenter whose only request is loadPaymentInfo. The view shows the
 * payment type, a message, the paying state, an optional QR code bitmap and the payment details.
 */
package cn.com.calvelor.www.contract;

import android.graphics.Bitmap;

import cn.com.calvelor.www.base.BaseContractView;
import cn.com.calvelor.www.base.BasePresenter;

public interface ShuttlePaymentViewContract {
    interface View2 extends BaseContractView{
        void showPaymentType(int paymentType);
        void showPaymentMessage(String checkCode);
        void showPaymentState(boolean isPaying,int requestCode);
        void showQrCode(boolean show,Bitmap bitmap);
        void showPaymentDetail(boolean show,String checkCode,int requestCode);
    }

    interface Presenter extends BasePresenter<View2> {
        void loadPaymentInfo();
    }
}
