package cn.com.calvelor.www.data.manager;

import cn.com.calvelor.www.data.local.DatabaseHelper;
import cn.com.calvelor.www.data.local.PreferencesHelper;
import cn.com.calvelor.www.data.remote.DataResponse;
import cn.com.calvelor.www.data.remote.RetrofitHelper;
import cn.com.calvelor.www.event.HeartBeatEvent;
import cn.com.calvelor.www.model.HeartBeat;
import cn.com.calvelor.www.ui.common.badge.BadgeEntity;
import cn.com.calvelor.www.ui.common.badge.BadgeView2;
import cn.com.calvelor.www.ui.event.HeartEvent;
import cn.com.calvelor.www.ui.event.HeartEventHandler;
import cn.com.calvelor.www.ui.event.LogoutEvent;
import cn.com.calvelor.www.ui.event.LogoutEventHandler;
import cn.com.calvelor.www.util.EventBusUtil;

import com.google.common.eventbus.Subscribe;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Badge counts of the newer screens, one registered view per badge type. The counts come from the
 * app's heart beat, the same one its own badges (view.badge.BadgeManager) show, plus the bicycle
 * state of the newer replies; they are kept across restarts and pushed to every registered view.
 */
@Singleton
public class BadgeManager implements HeartEventHandler, LogoutEventHandler {

    public enum BadgeViewType {
        TYPE_NOTIFICATIONS, TYPE_VERIFY, TYPE_REFRESHPROFILE
    }

    private static final String KEY_ENTITY = "badge_entity";

    private PreferencesHelper mPreferencesHelper;
    private BadgeEntity entity = new BadgeEntity();
    private final Map<BadgeViewType, BadgeView2> badgeViews = new HashMap<>();

    @Inject
    public BadgeManager(RetrofitHelper retrofitHelper, DatabaseHelper databaseHelper,
                        PreferencesHelper preferencesHelper) {
        this.mPreferencesHelper = preferencesHelper;
        entity.setJsonString(preferencesHelper.getStringValue(KEY_ENTITY));
        EventBusUtil.register(this);
    }

    public synchronized BadgeEntity getBadgeEntity() {
        return entity;
    }

    /**
     * Registering a type again replaces the earlier view; the view is filled at once from the
     * kept counts.
     */
    public synchronized void registerBadgeView(BadgeViewType type, BadgeView2 badgeView) {
        if (badgeView != null) {
            badgeViews.put(type, badgeView);
            badgeView.setBadge(type, valueOf(type));
        }
    }

    public synchronized void unRegisterBadgeView(BadgeViewType type) {
        badgeViews.remove(type);
    }

    private int valueOf(BadgeViewType type) {
        switch (type) {
            case TYPE_NOTIFICATIONS:
                return entity.getNotification();
            case TYPE_VERIFY:
                return entity.getVerify();
            case TYPE_REFRESHPROFILE:
                return entity.getRefreshProfile();
            default:
                return 0;
        }
    }

    /**
     * The counts of a heart beat (every reply carrying a heart posts one): notifications, company
     * verification and rank changes (both ask for a profile refresh), coupons, a new version.
     */
    @Subscribe
    public void onHeartBeatEvent(HeartBeatEvent event) {
        HeartBeat heartBeat = event.getHeartBeat();
        if (heartBeat == null) {
            return;
        }
        Map<BadgeViewType, BadgeView2> views;
        synchronized (this) {
            entity.setNotification(heartBeat.getNotificationFlag());
            entity.setVerify(heartBeat.getProfileCompanyFlag());
            entity.setRefreshProfile(heartBeat.getRankFlag());
            entity.setCoupon(heartBeat.getProfileCouponFlag());
            entity.setVersion(heartBeat.getCheckupdateFlag());
            mPreferencesHelper.setStringValue(KEY_ENTITY, entity.getJsonString());
            views = new HashMap<>(badgeViews);
        }
        for (Map.Entry<BadgeViewType, BadgeView2> entry : views.entrySet()) {
            entry.getValue().setBadge(entry.getKey(), valueOf(entry.getKey()));
        }
    }

    /**
     * The state of the user's bicycle contract, which the heart of the newer replies carries.
     */
    @Override
    public void onHeartEvent(HeartEvent event) {
        DataResponse.Heart heart = event.getHeart();
        if (heart != null) {
            synchronized (this) {
                entity.setBicycle(heart.getBicycle());
                mPreferencesHelper.setStringValue(KEY_ENTITY, entity.getJsonString());
            }
        }
    }

    /**
     * Counts belong to the user who signed out.
     */
    @Override
    public void onLogoutEvent(LogoutEvent event) {
        Map<BadgeViewType, BadgeView2> views;
        synchronized (this) {
            entity = new BadgeEntity();
            mPreferencesHelper.remove(KEY_ENTITY);
            views = new HashMap<>(badgeViews);
        }
        for (BadgeView2 view : views.values()) {
            view.clearBadge();
        }
    }
}
