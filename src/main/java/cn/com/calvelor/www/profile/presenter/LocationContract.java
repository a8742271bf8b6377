/*
 * Declares the location contract. The presenter takes a location type, saves a common location and
 * selects a location. The view shows a list of common locations, shows a single one, or is told
 * that one was removed.
 */
package cn.com.calvelor.www.profile.presenter;

import cn.com.calvelor.www.base.BaseContractView;
import cn.com.calvelor.www.base.BasePresenter;
import cn.com.calvelor.www.data.model.CommonLocationBean;
import cn.com.calvelor.www.data.model.LocationBean;

import java.util.List;

public interface LocationContract {
    public interface LocationContractPresenter extends BasePresenter<LocationContractView> {
        void setLocationType(int type);

        void saveCommonLocation(CommonLocationBean bean);

        void selectLocation(LocationBean bean);
    }

    public interface LocationContractView extends BaseContractView {
        void showCommonLocations(List<CommonLocationBean> list);

        void showCommonLocation(CommonLocationBean commonLocation);

        void onCommonLocationRemoved(CommonLocationBean commonLocation);
    }
}
