/*
 * Groups the contracts for a line-list screen. Presenter loads lines, loads the pre-order for a
 * chosen line and can cancel loading. View shows lines and covers loading and error states. View2
 * is a second view shape with refresh, finish and has-more calls. Presenter is typed to View, not
 * View2.
 */
package cn.com.calvelor.www.booking.seat;

import cn.com.calvelor.www.base.BaseContractView;
import cn.com.calvelor.www.base.BasePresenter;
import cn.com.calvelor.www.data.model.LineBean;

import java.util.List;

/**
 * 定义维护线路列表的契约
 */
public interface LineListContract {

    interface Presenter extends BasePresenter<View> {

        void loadLines();

        void loadPreOrder(LineBean line);

        void cancelLoading();
    }

    /**
     * 内部包含View接口定义
     */
    interface View extends BaseContractView {
        /**
         * 显示线路列表
         *
         * @param lineBeans 线路列表
         */
        void showLines(List<LineBean> lineBeans);

        /**
         * 设置加载状态
         *
         * @param loading 加载状态
         */
        void setLoading(boolean loading);

        /**
         * 取消加载中状态
         */
        void hideLoading();

        /**
         * 显示错误界面
         */
        void showError();
    }

    /**
     * No presenter in this contract is typed to this view, so a presenter driving it must be
     * declared elsewhere.
     */
    interface View2 extends BaseContractView {

        void showLines(List<LineBean> lineBeans);

        void startRefresh();

        void finishLoading();

        void setHasMore(boolean hasMore);
    }


}
