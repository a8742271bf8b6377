/*
 * Requests a verification code from AccountDataManager after turning the contract's VerifyCodeType
 * into the numeric type that getVerifyCode takes. It then tells the attached view on success, or
 * hands any error to handleNetworkThrowable.
 */
package cn.com.calvelor.www.account;

import cn.com.calvelor.www.base.RxPresenter;
import cn.com.calvelor.www.data.manager.AccountDataManager;
import cn.com.calvelor.www.http.response.VerifyCodeResponse;

import javax.inject.Inject;

import rx.functions.Action1;

public class VerifyCodePresenter extends RxPresenter<VerifyCodeContract.View2> implements VerifyCodeContract.Presenter{

    private AccountDataManager dataManager;

    @Inject
    VerifyCodePresenter(AccountDataManager dataManager){
        this.dataManager = dataManager;
    }

    @Override
    public void sendVerifyCode(String phone, VerifyCodeContract.VerifyCodeType type) {
        // type code expected by getVerifyCode
        int typeCode = -1;
        // For example, ERegister sends 0 and EForgetPassword sends 2; the initial -1 is kept only
        // if neither case matches.
        switch (type){
            case ERegister:
                typeCode = 0;
                break;
            case EForgetPassword:
                typeCode = 2;
                break;
        }
        dataManager.getVerifyCode(phone,typeCode).subscribe(new Action1<VerifyCodeResponse>() {
            @Override
            public void call(VerifyCodeResponse verifyCodeResponse) {
                // No progress dialog is shown or dismissed in this presenter; the callback only
                // checks that the view is still present.
                if(null != mView){
                    mView.showVerifyCodeSent("验证码已发送，请注意查收");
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
