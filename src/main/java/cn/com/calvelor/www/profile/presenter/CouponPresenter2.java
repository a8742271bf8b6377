/*
 * Exchanges a coupon code through the profile data manager and tells the view on success; failures
 * go to the base class's handleNetworkThrowable. A dismiss event finishes the activity that hosts
 * the view.
 */
package cn.com.calvelor.www.profile.presenter;

import cn.com.calvelor.www.base.BaseFragment;
import cn.com.calvelor.www.base.RxPresenter;
import cn.com.calvelor.www.data.manager.ProfileDataManager;
import cn.com.calvelor.www.http.response.MsgResponse;
import cn.com.calvelor.www.ui.event.DismissEvent;
import cn.com.calvelor.www.ui.event.DismissEventHandler;

import javax.inject.Inject;

import rx.functions.Action1;

public class CouponPresenter2
        extends RxPresenter<CouponContract2.View2>
        implements CouponContract2.Presenter, DismissEventHandler {

    private ProfileDataManager profileDataManager;

    @Inject
    CouponPresenter2(ProfileDataManager profileDataManager) {
        this.profileDataManager = profileDataManager;
    }

    @Override
    public void exchangeCoupon(String couponCode) {
        // The subscription goes through addSubscribe, and the success handler notifies the view
        // only if one is still attached.
        addSubscribe(profileDataManager.exchangeCoupon(couponCode)
                .subscribe(new Action1<MsgResponse>() {
                    @Override
                    public void call(MsgResponse response) {
                        if (mView != null) {
                            mView.onCouponExchanged();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleNetworkThrowable(throwable);
                    }
                }));
    }

    @Override
    public void onDismissEvent(DismissEvent event) {
        // With no view attached the event is ignored. Otherwise mView must be a BaseFragment,
        // since it is cast to reach the activity to finish.
        if (mView != null) {
            ((BaseFragment) mView).getActivity().finish();
        }
    }
}
