/*
 * Presenter and view contract for paged coupons: the presenter loads pages by index and redeems by
 * order number, and the list view either replaces or appends rows; CouponType is Serializable, so
 * its values fit wherever Serializable is required.
 */
package cn.com.calvelor.www.presenters.profile;

import cn.com.calvelor.www.base.BaseContractView;
import cn.com.calvelor.www.base.BasePresenter;
import cn.com.calvelor.www.data.model.CouponBean;

import java.io.Serializable;
import java.util.List;

public interface NormenexCouponContract {
	interface CouponPresenter extends BasePresenter<CouponListView> {
		void loadCoupons(int pageIndex);
		void redeemCoupon(String orderNo);
	}
	interface CouponView extends BaseContractView{
	}
	interface CouponListView extends CouponView {
		void showCoupons(List<CouponBean> couponList);
		void appendCoupons(List<CouponBean> couponList);
		void showLoading();
	}

	enum CouponType implements Serializable {
		TYPE_NORMAL,
		TYPE_BUS,
		TYPE_SHUTTLE,
		TYPE_OTHER
	}
}
