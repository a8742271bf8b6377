/*
 * Declares the profile screen: the view shows an account or a no-account state, and the presenter
 * refreshes that display and exposes the current account.
 */
package cn.com.calvelor.www.presenter;

import cn.com.calvelor.www.base.BaseContractView;
import cn.com.calvelor.www.base.BasePresenter;
import cn.com.calvelor.www.data.model.AccountBean;

public interface ProfileContract {
    interface ProfileContractView extends BaseContractView {
        void showAccount(AccountBean accountBean);
        void showNoAccount();

    }

    interface View extends ProfileContractView {
    }

    interface ProfileContractPresenter extends BasePresenter<ProfileContractView> {
        void refreshAccount();
        AccountBean getAccount();
    }
}
