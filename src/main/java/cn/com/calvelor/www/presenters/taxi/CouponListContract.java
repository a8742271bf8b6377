package cn.com.calvelor.www.presenters.taxi;

import cn.com.calvelor.www.base.BasePresenter;
import cn.com.calvelor.www.data.model.CouponBean;

import java.util.List;

/**
 * The taxi coupon list. type 0 is a fresh first page, 1 the next page.
 */
public interface CouponListContract {

    interface View extends PagedListContract.View {

        void showCoupons(List<CouponBean> coupons, int type);
    }

    interface Presenter extends BasePresenter<View> {
        void loadCoupons(int type);
    }
}
