/*
 * Pairs a view that is told when a verification code has been sent with a presenter that requests
 * a code for a phone number and a purpose.
 */
package cn.com.calvelor.www.account;

import android.support.annotation.Nullable;

import cn.com.calvelor.www.base.BaseContractView;
import cn.com.calvelor.www.base.BasePresenter;

public interface VerifyCodeContract {

    public enum VerifyCodeType{
        EForgetPassword,ERegister,
    }

    interface View2 extends BaseContractView{
        void showVerifyCodeSent( @Nullable String phone);
    }

    interface Presenter extends BasePresenter<View2> {
        void sendVerifyCode(String phone,VerifyCodeType type);
    }
}
