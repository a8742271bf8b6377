/*
 * Declares the coupon list contract. The presenter loads coupons by a page mode and takes a filter
 * keyword. The view shows a fresh list, appends more items or reports that there are no more.
 * CouponBaseView adds nothing of its own, and CouponType lists four serializable coupon kinds.
 */
package cn.com.calvelor.www.profile.presenter;

import cn.com.calvelor.www.base.BaseContractView;
import cn.com.calvelor.www.base.BasePresenter;
import cn.com.calvelor.www.data.model.CouponBean;

import java.io.Serializable;
import java.util.List;

public interface CouponContract {
    public enum CouponType implements Serializable{
        TYPE_NORMAL, TYPE_BUS,  TYPE_SHUTTLE, TYPE_OTHER;
    }

    public interface CouponContractPresenter extends BasePresenter<CouponContractView> {
        void loadCoupons(int page);

        void setKeyword(String keyword);
    }

    public interface CouponBaseView extends BaseContractView {

    }

    public interface CouponContractView extends CouponBaseView {
        void appendCoupons(List<CouponBean> couponBeans);

        void showCoupons(List<CouponBean> couponBeans);

        void showNoMore();
    }

}
