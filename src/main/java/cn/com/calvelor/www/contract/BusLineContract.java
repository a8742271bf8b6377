/*
 * Declares the bus-line screen contract: the presenter takes a line number and requests the line's
 * detail or its real-time locations, and the view receives either result or a route error or
 * warning message.
 */
package cn.com.calvelor.www.contract;

import cn.com.calvelor.www.base.BaseContractView;
import cn.com.calvelor.www.base.BasePresenter;
import cn.com.calvelor.www.http.response.LineDetailResponse;
import cn.com.calvelor.www.http.response.LineRealLocResponse;

public interface BusLineContract {

  interface Presenter extends BasePresenter<View2> {

    void queryLineDetail(String lineNo);

    void queryRealLoc(String lineNo);
  }

  interface View2 extends BaseContractView {

    void showLineDetail(LineDetailResponse lineDetailResponse);

    void showRealLoc(LineRealLocResponse realLocResponse);

    void showRouteError(String message);

    void showRouteWarning(String message);
  }
}
