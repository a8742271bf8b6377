/*
 * Presenter for the guide screen that records first use as finished.
 */
package cn.com.calvelor.www.contract;

import cn.com.calvelor.www.base.RxPresenter;
import cn.com.calvelor.www.data.local.PreferencesHelper;

import javax.inject.Inject;

public class FirstUsePresenter extends RxPresenter<GuideContract.GuideContractView>
        implements GuideContract.GuideContractPresenter{
    private PreferencesHelper preferencesHelper;

    @Inject
    FirstUsePresenter( PreferencesHelper preferencesHelper){
        this.preferencesHelper = preferencesHelper;
    }


    @Override
    public void markFirstUseDone() {
        // Writes false under the app_first_use key; this presenter never sets it back to true.
        preferencesHelper.setBoolValue("app_first_use",false);
    }
}
