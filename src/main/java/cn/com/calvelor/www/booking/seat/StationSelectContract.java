/*
 * Declares the station-selection contract. Presenter handles a tapped station, and View receives
 * the line together with separate departure and destination lists.
 */
package cn.com.calvelor.www.booking.seat;

import cn.com.calvelor.www.base.BaseContractView;
import cn.com.calvelor.www.base.BasePresenter;
import cn.com.calvelor.www.data.model.LineBean;
import cn.com.calvelor.www.data.model.StationBean;

import java.util.List;

/**
 * 站点选择抽象接口
 */
public interface StationSelectContract {

    interface Presenter extends BasePresenter<View> {
        void selectStation(StationBean station);
    }

    interface View extends BaseContractView {
        void showStations(LineBean lineBean, List<StationBean> departure, List<StationBean> destination);
    }

    /**
     * Declares no methods of its own, so it has exactly the members of View.
     */
    interface LineInfoView extends View {
    }

}
