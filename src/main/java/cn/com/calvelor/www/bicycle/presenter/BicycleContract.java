/*
 * Contract between the bicycle ride screen and its presenter: the view shows tips, password or
 * time digits, price, ad URL and lock state, and the presenter loads the rental, opens repair and
 * reports a lock.
 */
package cn.com.calvelor.www.bicycle.presenter;

import android.content.Context;

import cn.com.calvelor.www.base.BaseContractView;
import cn.com.calvelor.www.base.BasePresenter;
import cn.com.calvelor.www.data.model.BicycleInfoBean;

public interface BicycleContract {
    interface BicycleContractView extends BaseContractView {
        Context getContext();

        void showTip(String tip);

        /**
         * The presenter passes action as the closing part of tip.
         */
        void showTipWithAction(String tip, String action);

        void setRepairEnabled(boolean enable);
        void showLockedState();
        void showPasswordDigits(String digits);

        void hideLockButton();

        void showPrice(String price);
        void showAdUrl(String url);
    }

    interface BicyclePresenterContract extends BasePresenter<BicycleContractView> {
        void setBicycleInfo(BicycleInfoBean info);
        void openRepair();
        void reportLock(int type);
    }
}
