/*
 * Contract for the lock result screen: the view adds nothing to the base view, and the presenter
 * shows a lock result.
 */
package cn.com.calvelor.www.bicycle.presenter;

import cn.com.calvelor.www.base.BaseContractView;
import cn.com.calvelor.www.base.BasePresenter;
import cn.com.calvelor.www.data.model.BicycleLockInfo;

public interface LockContract {
    interface LockContractView extends BaseContractView{

    }

    interface LockPresenterContract extends BasePresenter<LockContractView> {
        void showLockResult(BicycleLockInfo info);
    }
}
