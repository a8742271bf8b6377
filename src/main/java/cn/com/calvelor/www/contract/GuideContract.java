/*
 * Pairs a guide view that adds nothing to the base view with a presenter that can mark first use
 * done.
 */
package cn.com.calvelor.www.contract;

import cn.com.calvelor.www.base.BaseContractView;
import cn.com.calvelor.www.base.BasePresenter;

/**
 * Guide View contract
 */

public interface GuideContract {
    interface GuideContractView extends BaseContractView{

    }

    interface GuideContractPresenter extends BasePresenter<GuideContractView> {
        void markFirstUseDone();
    }
}
