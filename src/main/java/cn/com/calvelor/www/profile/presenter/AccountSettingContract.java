/*
 * Defines the two-way link between the account settings screen and its presenter. The presenter
 * loads the account, changes the quiet setting and signs out, and it sends each result back
 * through the View2 callbacks.
 */
package cn.com.calvelor.www.profile.presenter;

import cn.com.calvelor.www.base.BaseContractView;
import cn.com.calvelor.www.base.BasePresenter;
import cn.com.calvelor.www.data.model.AccountBean;
import cn.com.calvelor.www.data.model.SettingBean;

public interface AccountSettingContract {
    interface Presenter extends BasePresenter<View2> {
        void showAccount();

        void prepare();

        void updateQuiet(SettingBean.Quiet quiet);

        AccountBean getAccount();

        void signOut();
    }

    interface View2 extends BaseContractView {
        void showAccount(AccountBean account);

        void showQuiet(SettingBean.Quiet quiet);

        void onSignOutSuccess();
    }
}
