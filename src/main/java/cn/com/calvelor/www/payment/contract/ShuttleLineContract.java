package cn.com.calvelor.www.payment.contract;

import cn.com.calvelor.www.base.BaseContractView;
import cn.com.calvelor.www.base.BasePresenter;
import cn.com.calvelor.www.data.model.ShuttleLineBean;

import java.util.List;

/**
 * 班线列表的Contract（View+Presenter）
 */
public interface ShuttleLineContract {

    /**
     * Presenter定义
     * 包含View定义，view定义对应展示的逻辑
     */
    interface Presenter extends BasePresenter<View2> {
        /**
         * 选择班线下单购票
         *
         * @param bean
         */
        void selectLine(ShuttleLineBean bean);

        /**
         * 分页加载班线
         *
         * @param isRefresh
         */
        void loadLines(boolean isRefresh);
    }

    /**
     * View定义，展示接口，表示View有哪些行为
     */
    interface View2 extends BaseContractView {
        /**
         * 显示班线列表
         *
         * @param result
         */
        void showLines(List<ShuttleLineBean> result);
    }
}
