/*
 * Declares the line list screen: the view shows a list of LineBean items, and the presenter adds
 * or removes a line from favorites.
 */
package cn.com.calvelor.www.presenter;

import cn.com.calvelor.www.base.BaseContractView;
import cn.com.calvelor.www.base.BasePresenter;
import cn.com.calvelor.www.data.model.LineBean;

import java.util.List;

public interface LineListContract {
    interface LineListContractView extends BaseContractView {
        void showLines(List<LineBean> line);
    }

    interface LineListContractPresenter extends BasePresenter<LineListContractView> {
        void addFavorite(LineBean lineBean);

        void removeFavorite(LineBean lineBean);
    }
}
