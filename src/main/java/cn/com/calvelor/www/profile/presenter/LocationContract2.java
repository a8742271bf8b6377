/*
 * Pairs a presenter that loads a track by id with a view that draws the track's list of
 * LocationBean points.
 */
package cn.com.calvelor.www.profile.presenter;

import cn.com.calvelor.www.base.BaseContractView;
import cn.com.calvelor.www.base.BasePresenter;
import cn.com.calvelor.www.data.model.LocationBean;

import java.util.List;

public interface LocationContract2 {

    interface View2 extends BaseContractView {
        void showTrack(List<LocationBean> locationBeanList);
    }

    interface Presenter extends BasePresenter<View2> {
        void loadTrack(String trackId);
    }
}
