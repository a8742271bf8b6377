/*
 * Pairs a view that declares no methods of its own with a presenter that hands out the session id,
 * user id and host as plain strings.
 */
package cn.com.calvelor.www.profile.presenter;

import cn.com.calvelor.www.base.BaseContractView;
import cn.com.calvelor.www.base.BasePresenter;

public interface AccountInfoContract {

    interface AccountInfoView extends BaseContractView {

    }

    interface AccountInfoPresenter extends BasePresenter<AccountInfoView> {

        String getSid();
        String getUid();
        String getHost();
    }
}
