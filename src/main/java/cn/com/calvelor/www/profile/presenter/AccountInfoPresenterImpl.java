/*
 * Answers the account view's queries without starting any request: the session and user ids are
 * read from the injected account manager on each call, and the host comes from a fixed constant.
 */
package cn.com.calvelor.www.profile.presenter;

import cn.com.calvelor.www.base.RxPresenter;
import cn.com.calvelor.www.data.manager.AccountDataManager;
import cn.com.calvelor.www.data.remote.UrlConstants;

import javax.inject.Inject;

public class AccountInfoPresenterImpl extends RxPresenter<AccountInfoContract.AccountInfoView> implements AccountInfoContract.AccountInfoPresenter {

    private AccountDataManager accountManager;

    @Inject
    AccountInfoPresenterImpl(AccountDataManager accountManager) {
        this.accountManager = accountManager;
    }

    @Override
    public String getSid() {
        // Nothing is cached in this presenter, so every call asks the account manager again and
        // reflects its current value.
        return accountManager.getUserSid();
    }

    @Override
    public String getUid() {
        return accountManager.getUserUid();
    }

    @Override
    public String getHost() {
        return UrlConstants.HOST;
    }
}
