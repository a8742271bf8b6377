/*
 * Declares the charging screen's contract. ChargingView joins a base view with one that shows
 * charging status, and ChargingPresenter, bound to it, starts charging and loads or saves an order
 * by contract id.
 */
package cn.com.calvelor.www.bicycle.presenter;

import cn.com.calvelor.www.base.BaseContractView;
import cn.com.calvelor.www.base.BasePresenter;

public interface ChargingContract {

    interface ChargingBaseView extends BaseContractView {

    }

    interface ChargingStatusView extends BaseContractView {

        void showChargingStatus();
    }

    interface ChargingView extends ChargingBaseView, ChargingStatusView {

    }

    interface ChargingPresenter extends BasePresenter<ChargingView> {

        void startCharging();

        void loadChargingOrder(String contractId);

        void saveChargingOrder(String contractId);
    }
}
