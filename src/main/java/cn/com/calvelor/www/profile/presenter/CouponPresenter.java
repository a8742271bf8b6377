/*
 * Loads a keyword-filtered coupon list in pages through ProfileDataManager. It registers on the
 * event bus when built and unregisters in detachView, so between those points a login event
 * reloads mode 0 and a dismiss event finishes the activity view. Mode 0 replaces the list and sets
 * both the timestamp and the cursor. Any other mode appends and moves only the cursor.
 */
package cn.com.calvelor.www.profile.presenter;

import cn.com.calvelor.www.base.BaseActivity;
import cn.com.calvelor.www.base.RxPresenter;
import cn.com.calvelor.www.data.manager.ProfileDataManager;
import cn.com.calvelor.www.data.model.CouponBean;
import cn.com.calvelor.www.http.response.CouponListResponse;
import cn.com.calvelor.www.ui.event.DismissEvent;
import cn.com.calvelor.www.ui.event.DismissEventHandler;
import cn.com.calvelor.www.ui.event.LoginEvent;
import cn.com.calvelor.www.ui.event.LoginEventHandler;
import cn.com.calvelor.www.util.EventBusUtil;

import rx.functions.Action1;

import javax.inject.Inject;

public class CouponPresenter extends RxPresenter<CouponContract.CouponContractView>
        implements CouponContract.CouponContractPresenter, DismissEventHandler, LoginEventHandler {
    private ProfileDataManager profileDataManager;
    /**
     * Set only by a non-empty mode-0 response, so every later page reuses the time of the first
     * page.
     */
    private long timestamp;
    /**
     * Cursor id of the last coupon shown, sent with each request so the server continues after it.
     * It starts at 0.
     */
    private long cursorId;
    private String keyword;

    @Inject
    CouponPresenter(ProfileDataManager profileDataManager) {
        this.profileDataManager = profileDataManager;
        EventBusUtil.register(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        EventBusUtil.unregister(this);
    }

    @Override
    public void setKeyword(String keyword) {
        // Affects only the next loadCoupons call; it does not reset the timestamp or the cursor.
        this.keyword = keyword;
    }

    /**
     * The contract calls this argument page; here 0 means a fresh list and any other value means
     * load more.
     */
    @Override
    public void loadCoupons(final int mode) {
        addSubscribe(profileDataManager.getCoupons(keyword, timestamp, cursorId, mode)
                .subscribe(new Action1<CouponListResponse>() {
                    @Override
                    public void call(CouponListResponse response) {
                        onCouponListResponse(response);
                    }

                    void onCouponListResponse(CouponListResponse response) {
                        if (mView != null) {
                            if (mode == 0) {
                                // An empty or null first page passes null to showCoupons and keeps
                                // the old timestamp and cursor.
                                if (response.getCoupons() == null || response.getCoupons().size() == 0) {
                                    mView.showCoupons(null);
                                } else {
                                    timestamp = response.getTimestamp();
                                    cursorId = response.getCoupons().get(response.getCoupons().size() - 1).getCursorId();
                                    mView.showCoupons(response.getCoupons());
                                }
                            } else {
                                // An empty later page ends paging through showNoMore. For example,
                                // if the first page ends at cursor 40 and the second at 20, an
                                // empty third page reports no more and the cursor stays 20.
                                if (response.getCoupons() == null || response.getCoupons().size() == 0) {
                                    mView.showNoMore();
                                } else {
                                    cursorId = response.getCoupons().get(response.getCoupons().size() - 1).getCursorId();
                                    mView.appendCoupons(response.getCoupons());
                                }
                            }
                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleNetworkThrowable(throwable);
                    }
                })
        );
    }

    @Override
    public void onLoginEvent(LoginEvent loginEvent) {
        loadCoupons(0);
    }

    @Override
    public void onDismissEvent(DismissEvent dismissEvent) {
        ((BaseActivity) mView).finish();
    }
}
