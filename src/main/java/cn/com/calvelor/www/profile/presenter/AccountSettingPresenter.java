/*
 * Drives the account settings view from an AccountDataManager. Attaching a view pushes the stored
 * account into it at once. updateQuiet and signOut start requests through the manager and report
 * back through View2 callbacks, and any failure goes to handleNetworkThrowable. Those callbacks
 * check mView for null, since a response can arrive after detachView.
 */
package cn.com.calvelor.www.profile.presenter;

import android.content.Context;

import cn.com.calvelor.www.base.BaseContractView;
import cn.com.calvelor.www.base.RxPresenter;
import cn.com.calvelor.www.data.manager.AccountDataManager;
import cn.com.calvelor.www.data.model.AccountBean;
import cn.com.calvelor.www.data.model.SettingBean;
import cn.com.calvelor.www.http.response.MsgResponse;

import javax.inject.Inject;

import rx.functions.Action1;

public class AccountSettingPresenter extends RxPresenter implements AccountSettingContract.Presenter {

    private AccountDataManager accountDataManager;

    @Override
    public void attachView(BaseContractView view, Context context) {
        // The view must implement AccountSettingContract.View2, and any other BaseContractView
        // fails this cast with a ClassCastException.
        attachAccountView((AccountSettingContract.View2) view, context);
    }

    @Inject
    AccountSettingPresenter(AccountDataManager accountDataManager) {
        this.accountDataManager = accountDataManager;
    }

    @Override
    public void prepare() {
    }

    public void attachAccountView(AccountSettingContract.View2 accountView, Context context) {
        // The base attach runs first, so mView is set before showAccount casts it and calls it.
        super.attachView(accountView, context);
        showAccount();
    }

    @Override
    public void detachView() {
        super.detachView();
    }

    @Override
    public void updateQuiet(final SettingBean.Quiet quiet) {
        // The Boolean result is ignored. On success the view is shown the same quiet value the
        // caller passed in.
        addSubscribe(accountDataManager.setQuiet(quiet).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean response) {
                if (mView != null)
                    ((AccountSettingContract.View2) mView).showQuiet(quiet);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                handleNetworkThrowable(throwable);
            }
        }));
    }

    @Override
    public AccountBean getAccount() {
        return accountDataManager.getAccount();
    }

    @Override
    public void showAccount() {
        ((AccountSettingContract.View2) mView).showAccount(getAccount());
    }

    @Override
    public void signOut() {
        // A progress dialog is shown before the request, and the error path dismisses it.
        accountDataManager.showProcessDialog(mContext);
        addSubscribe(accountDataManager.signOut().subscribe(new Action1<MsgResponse>() {
            @Override
            public void call(MsgResponse msgResponse) {
                // The manager's local logout runs before the view is told, and it runs even if the
                // view has already been detached.
                accountDataManager.onLogout();
                if (mView != null) {
                    ((AccountSettingContract.View2) mView).onSignOutSuccess();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                handleNetworkThrowable(throwable);
                accountDataManager.dismissProcessDialog();
            }
        }));
    }
}
