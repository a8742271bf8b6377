/*
 * Declares the recharge contract. The presenter pays for an item through a chosen channel, loads
 * the recharge items, refunds the balance and checks a pending payment. The view shows the items,
 * the balance and the refunded balance.
 */
package cn.com.calvelor.www.profile.presenter;

import cn.com.calvelor.www.base.BaseContractView;
import cn.com.calvelor.www.base.BasePresenter;
import cn.com.calvelor.www.http.response.RechargeItemsResponse;

public interface RechargeContract {
    interface RechargeContractPresenter extends BasePresenter<RechargeContractView>{
        void pay(String itemId, int payChannel);

        void loadRechargeItems();

        void refundBalance();

        void checkPayStatus();
    }

    interface RechargeContractView extends BaseContractView{
        void showRechargeItems(RechargeItemsResponse rechargeItemsResponse);

        void showBalance(double money);

        void showRefundBalance(double money);
    }
}
