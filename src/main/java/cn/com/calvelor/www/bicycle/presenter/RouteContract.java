/*
 * Contract for a route screen: the view shows an overlay, route info text and route paths as
 * nested string lists, while the presenter starts and runs route and station queries by key, marks
 * a route selected or not by list position, and adds overlays or removes routes by id.
 */
package cn.com.calvelor.www.bicycle.presenter;

import android.content.Context;

import cn.com.calvelor.www.base.BaseContractView;
import cn.com.calvelor.www.base.BasePresenter;
import cn.com.calvelor.www.ui.hollobicycle.BicycleOverlayInfo;

import java.util.List;

public interface RouteContract {
    interface RouteContractView extends BaseContractView{
        Context getContext();
        void showOverlay(BicycleOverlayInfo bicycleOverlayInfo);
        void showRouteInfo(String info);
        void showRoutePaths(List<List<String>> routes);
    }

    interface RoutePresenterContract extends BasePresenter<RouteContractView> {
        void startRouteQuery();

        void setRouteSelected(int position, boolean enable);

        void addOverlay(BicycleOverlayInfo overlay);

        void queryRoute(String key);

        void queryStation(String key, int nType);

        void queryRouteBetween(String key, String routeId);

        void removeRoute(String routeId);
    }


}
