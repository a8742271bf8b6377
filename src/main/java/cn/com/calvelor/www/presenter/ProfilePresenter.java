/*
 * Shows the current account on the profile view and refreshes it from the server when badge events
 * ask for it. registerBadges hooks the inner listener to the verify and refresh-profile badge
 * types; setBadge with a count of 1 on either triggers a server refresh whose result is redrawn if
 * a view is attached. Badge registration is separate from view attachment, so callers pair
 * registerBadges with unregisterBadges.
 */
package cn.com.calvelor.www.presenter;

import cn.com.calvelor.www.base.RxPresenter;
import cn.com.calvelor.www.data.manager.AccountDataManager;
import cn.com.calvelor.www.data.manager.BadgeManager;
import cn.com.calvelor.www.data.model.AccountBean;
import cn.com.calvelor.www.http.response.ProfileResponse;
import cn.com.calvelor.www.ui.common.badge.BadgeView2;

import javax.inject.Inject;

import rx.functions.Action1;

public class ProfilePresenter extends RxPresenter<ProfileContract.ProfileContractView> implements ProfileContract.ProfileContractPresenter {
    private BadgeManager badgeManager;
    private AccountDataManager accountDataManager;
    private BadgeListener badgeListener;

    @Inject
    ProfilePresenter(BadgeManager badgeManager, AccountDataManager accountDataManager) {
        this.badgeManager = badgeManager;
        this.accountDataManager = accountDataManager;
        this.badgeListener = new BadgeListener();
    }

    @Override
    public void refreshAccount() {
        if (accountDataManager.getAccount() == null) {
            mView.showNoAccount();
        } else {
            mView.showAccount(accountDataManager.getAccount());
        }
    }

    private void refreshProfileFromServer() {
        // The success path redraws from the data manager's account rather than the response;
        // failures go to handleNetworkThrowable.
        accountDataManager.refreshProfile().subscribe(new Action1() {
            @Override
            public void call(Object o) {
                onProfileRefreshed((ProfileResponse) o);
            }

            public void onProfileRefreshed(ProfileResponse profileResponse) {
                if (mView != null) {
                    mView.showAccount(accountDataManager.getAccount());
                }
            }
        }, new Action1() {
            @Override
            public void call(Object o) {
                onProfileRefreshError((Throwable) o);
            }

            public void onProfileRefreshError(Throwable throwable) {
                handleNetworkThrowable(throwable);
            }
        });
    }

    @Override
    public AccountBean getAccount() {
        return accountDataManager.getAccount();
    }

    private class BadgeListener implements BadgeView2 {

        @Override
        public void setBadge(BadgeManager.BadgeViewType type, int num) {
            // Any other badge type, and any count other than 1 such as 0 or 2, is ignored.
            switch (type) {
                case TYPE_REFRESHPROFILE:
                case TYPE_VERIFY:
                    if (num == 1) {
                        refreshProfileFromServer();
                    }
                    break;
            }
        }

        /**
         * The other badge callbacks do nothing for this listener.
         */
        @Override
        public void setBadgeNum(int num) {

        }

        @Override
        public void refreshBadge() {

        }

        @Override
        public void clearBadge() {

        }
    }

    /**
     * The same listener instance serves both badge types.
     */
    public void registerBadges() {
        badgeManager.registerBadgeView(BadgeManager.BadgeViewType.TYPE_VERIFY, badgeListener);
        badgeManager.registerBadgeView(BadgeManager.BadgeViewType.TYPE_REFRESHPROFILE, badgeListener);
    }

    /**
     * Unregistering is by type alone, removing whatever listener is registered for each of the two
     * types.
     */
    public void unregisterBadges() {
        badgeManager.unRegisterBadgeView(BadgeManager.BadgeViewType.TYPE_VERIFY);
        badgeManager.unRegisterBadgeView(BadgeManager.BadgeViewType.TYPE_REFRESHPROFILE);
    }
}
