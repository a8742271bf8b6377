/*
 * Declares the bus search screen: the view shows departure and destination names and toggles
 * search, while the presenter opens place search, swaps the two ends and searches lines.
 */
package cn.com.calvelor.www.presenter;

import cn.com.calvelor.www.base.BaseContractView;
import cn.com.calvelor.www.base.BasePresenter;

public interface BusContract {
    interface BusContractView extends BaseContractView {
        void showDepartName(String departName);

        void showDestName(String destName);

        void setSearchEnabled(boolean enabled);
    }

    interface BusContractPresenter extends BasePresenter<BusContractView> {
        void openPoiSearch(BusSearchPresenter.LocationType type);

        void swapLocations();

        void searchLines();
    }
}
