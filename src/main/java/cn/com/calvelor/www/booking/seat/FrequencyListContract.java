/*
 * Defines the view and presenter pair for a frequency list: the view shows frequency items and
 * station items, and the presenter is told which frequency index was picked.
 */
package cn.com.calvelor.www.booking.seat;

import cn.com.calvelor.www.base.BaseContractView;
import cn.com.calvelor.www.base.BasePresenter;
import cn.com.calvelor.www.ui.hollobus.views.FrequencyItemView;
import cn.com.calvelor.www.ui.hollobus.views.StationItemView;

import java.util.List;

public interface FrequencyListContract {
    interface FrequencyListView extends BaseContractView {
        void showFrequencies(List<FrequencyItemView> itemViews);
        void showStations(List<StationItemView> stationItemViews);
    }

    interface FrequencyListPresenter extends BasePresenter<FrequencyListView> {
        void selectFrequencyIndex(int index);
    }
}
