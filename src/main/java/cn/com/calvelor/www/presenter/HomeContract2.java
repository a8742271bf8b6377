/*
 * Declares the contract for a tabbed home screen: the presenter pushes tab titles, tab items and
 * an advert to the view, and reads or sets the selected tab position through it.
 */
package cn.com.calvelor.www.presenter;

import cn.com.calvelor.www.base.BaseContractView;
import cn.com.calvelor.www.base.BasePresenter;
import cn.com.calvelor.www.data.model.AccountBean;
import cn.com.calvelor.www.data.model.AdvertInfo;

import java.util.List;

public interface HomeContract2 {

  interface View2 extends BaseContractView {

    void showTabTitles(List<String> tabs);

    void showTabs(List<HomePresenter2.TabItem> tabs);

    void showAdvert(AdvertInfo advert);

    /**
     * Gives the index of the selected tab, which the presenter uses to keep the same tab selected
     * when the list changes.
     */
    int getCurrentPosition();

    void selectTab(int position);
  }

  interface Presenter extends BasePresenter<View2> {

    void onScanClicked();

    void refresh();

    AccountBean getAccount();

  }

}
