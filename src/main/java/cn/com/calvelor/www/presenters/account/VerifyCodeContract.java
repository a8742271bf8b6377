/*
 * Defines the view and presenter pair for requesting a verification code: the presenter takes a
 * phone number and one of two purposes, and the view receives the code, which may be null.
 */
package cn.com.calvelor.www.presenters.account;

import android.support.annotation.Nullable;

import cn.com.calvelor.www.base.BaseContractView;
import cn.com.calvelor.www.base.BasePresenter;

public interface VerifyCodeContract {

    enum EVerifyCodeType{
        EForgetPassword,
        ERegister,
    }
    interface VerifyCodeView extends BaseContractView{
        void showVerifyCode(@Nullable String code);
    }

    interface VerifyCodePresenter extends BasePresenter<VerifyCodeView>{
        void requestVerifyCode(String phone,EVerifyCodeType type);
    }
}
