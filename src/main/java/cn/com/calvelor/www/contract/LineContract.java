/*
 * Declares a line contract whose view only supplies its host Context and whose presenter offers
 * refreshLine and loadPaymentInfo.
 */
package cn.com.calvelor.www.contract;

import android.content.Context;

import cn.com.calvelor.www.base.BaseContractView;
import cn.com.calvelor.www.base.BasePresenter;

/**
 * Description: <LineContract><br>
 */

public interface LineContract {

    interface View2 extends BaseContractView{
        Context getHostContext();
    }

    interface Presenter extends BasePresenter<View2>{
        void refreshLine();
        void loadPaymentInfo();
    }
}
