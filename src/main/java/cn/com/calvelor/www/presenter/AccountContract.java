/*
 * Declares the account presenter API: heartbeat start and stop, access to the current AccountBean,
 * a profile refresh gated on staleness, an update check and push-token upload, while the view adds
 * nothing to the base view.
 */
package cn.com.calvelor.www.presenter;

import cn.com.calvelor.www.base.BaseContractView;
import cn.com.calvelor.www.base.BasePresenter;
import cn.com.calvelor.www.data.model.AccountBean;

public interface AccountContract {
    interface AccountContractView extends BaseContractView {

    }

    interface AccountContractPresenter extends BasePresenter<AccountContractView> {

        void startHeart();

        void stopHeart();

        AccountBean getAccount();

        void refreshProfileIfStale();

        void checkUpdate();

        void uploadPushToken(String token);
    }
}
