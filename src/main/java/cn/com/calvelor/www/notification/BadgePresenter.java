/*
 * Returns the unread count from the notification field of the entity held by the injected
 * BadgeManager. It makes no network call and never touches the view, so the value is only as
 * current as the manager's entity.
 */
package cn.com.calvelor.www.notification;

import cn.com.calvelor.www.base.RxPresenter;
import cn.com.calvelor.www.data.manager.BadgeManager;

import javax.inject.Inject;

public class BadgePresenter extends RxPresenter<BadgeContract.BadgeContractView>
        implements BadgeContract.BadgeContractPresenter {
    private BadgeManager badgeManager;

    @Inject
    public BadgePresenter(BadgeManager badgeManager) {
        this.badgeManager = badgeManager;
    }

    @Override
    public int getUnreadCount() {
        return badgeManager.getBadgeEntity().getNotification();
    }
}
