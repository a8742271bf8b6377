/*
 * Declares the badge contract: a presenter that returns an unread count as an int, and a view that
 * adds nothing to the base view contract.
 */
package cn.com.calvelor.www.notification;

import cn.com.calvelor.www.base.BaseContractView;
import cn.com.calvelor.www.base.BasePresenter;

public interface BadgeContract {

    interface BadgeContractPresenter extends BasePresenter<BadgeContractView>{
        int getUnreadCount();
    }

    interface BadgeContractView extends BaseContractView{

    }

}
