/*
 * Carries out account requests for an attached view by delegating to AccountDataManager, which
 * supplies the progress dialog, the network calls and the stored phone and account. Each request
 * method shows the dialog with the presenter's context and subscribes to the data manager's
 * observable. On success it hands an account bean and a fixed message to the view. On failure it
 * passes the throwable to handleNetworkThrowable and then dismisses the dialog. Results reach the
 * view only while mView is non-null.
 */
package cn.com.calvelor.www.account;

import cn.com.calvelor.www.base.RxPresenter;
import cn.com.calvelor.www.data.manager.AccountDataManager;
import cn.com.calvelor.www.data.model.AccountBean;
import cn.com.calvelor.www.http.response.AccountResponse;
import cn.com.calvelor.www.http.response.MsgResponse;
import cn.com.calvelor.www.utils.Md5;

import javax.inject.Inject;

import rx.functions.Action1;

public class AccountPresenter extends RxPresenter<AccountContract.View2> implements AccountContract.Presenter {

    /**
     * Set once through the constructor; every request method and getPhone go through it.
     */
    private AccountDataManager dataManager;

    @Inject
    AccountPresenter(AccountDataManager dataManager){
        this.dataManager = dataManager;
    }

    @Override
    public void login(String phone, String password) {
        checkViewAttached();
        dataManager.showProcessDialog(mContext);
        // the password is sent as its MD5 hash
        dataManager.login(phone,Md5.md5String(password)).subscribe(new Action1<AccountResponse>() {
            @Override
            public void call(AccountResponse accountResponse) {
                // A null response still reaches the view, as a null bean with type 0, so the view
                // must handle a missing account.
                AccountBean bean = (null != accountResponse ? accountResponse.getAccount(): null);
                // The view may be detached while the request is in flight, so it is checked inside
                // each callback rather than once at the start.
                if(null != mView){
                    mView.showAccountResult(bean,0,"登录成功");
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                handleNetworkThrowable(throwable);
                dataManager.dismissProcessDialog();
            }
        });
    }

    @Override
    public String getPhone() {
        return dataManager.getPhone();
    }



    @Override
    public void register(String phone, String pass, String code) {
        dataManager.showProcessDialog(mContext);
        dataManager.register(phone,pass,code).subscribe(new Action1<AccountResponse>() {
            @Override
            public void call(AccountResponse accountResponse) {
                AccountBean bean = (null != accountResponse ? accountResponse.getAccount(): null);
                if(null != mView){
                    mView.showAccountResult(bean,0,"注册成功");
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                handleNetworkThrowable(throwable);
                dataManager.dismissProcessDialog();
            }
        });
    }

    @Override
    public void changePassword(String oldPassword, String newPassword) {
        dataManager.showProcessDialog(mContext);
        dataManager.modifyPwd(oldPassword,newPassword).subscribe(new Action1<MsgResponse>() {
            @Override
            public void call(MsgResponse msgResponse) {
                // This success handler ignores the MsgResponse body and passes the account the
                // data manager already holds, with type 1 so the view can tell this outcome apart
                // from the type 0 ones.
                AccountBean bean = dataManager.getAccount();
                if(null != mView){
                    mView.showAccountResult(bean,1,"修改成功");
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                handleNetworkThrowable(throwable);
                dataManager.dismissProcessDialog();
            }
        });
    }

    @Override
    public void resetPassword(String phone, String code, String pwd) {
        dataManager.showProcessDialog(mContext);
        dataManager.forgetPwd(phone,code,pwd).subscribe(new Action1<AccountResponse>() {
            @Override
            public void call(AccountResponse accountResponse) {
                // Null handling is the same as in login: a missing response yields a null bean
                // with type 0.
                AccountBean bean = (null != accountResponse ? accountResponse.getAccount(): null);
                if(null != mView){
                    mView.showAccountResult(bean,0,"重置成功");
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                handleNetworkThrowable(throwable);
                dataManager.dismissProcessDialog();
            }
        });
    }
}
