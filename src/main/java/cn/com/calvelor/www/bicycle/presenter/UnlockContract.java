/*
 * Declares the unlock screen's contract. View2 supplies a context and shows progress, unlock mode,
 * rotating tips and a reset, while Presenter, bound to View2, starts unlocking from a lock's info.
 */
package cn.com.calvelor.www.bicycle.presenter;

import android.content.Context;

import cn.com.calvelor.www.base.BaseContractView;
import cn.com.calvelor.www.base.BasePresenter;
import cn.com.calvelor.www.ui.hollobicycle.blelock.LockInfoResponse;

public interface UnlockContract {

    interface View2 extends BaseContractView {

        Context getContext();

        void showProgress(int progress);

        void showUnlockMode(UnlockPresenter.UnlockMode mode);

        void showTip(String tip);

        void resetView();
    }

    interface Presenter extends BasePresenter<View2> {

        void startUnlock(LockInfoResponse lockInfo);
    }
}
