/*
 * A home screen implements this contract: it reports its mode and current tab, shows tabs and
 * adverts, and toggles tip visibility.
 */
package cn.com.calvelor.www.ui.home;

import cn.com.calvelor.www.data.model.AdvertInfo;
import cn.com.calvelor.www.data.model.TabBean;

public interface HomeView {

    HomeMode getMode();

    HomeTab getCurrentTab();

    void showTab(TabBean tab);

    void showAdvert(AdvertInfo.Advert advert);

    TabBean getTabBean();

    void setTipsVisible(boolean visible);

}
