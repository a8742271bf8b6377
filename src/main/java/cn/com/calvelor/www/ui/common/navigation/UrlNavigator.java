/*
 * Turns in-app navigation URLs into screen launches. A singleton holds a table from scheme prefix
 * plus key to Destination. navigate finds the entry whose key starts the URL, checks the stored
 * account_sid to gate some destinations, reads any needed value with getParam and dispatches on
 * the Destination. The login check runs before parameters are read, so for a gated destination a
 * URL lacking its parameter still returns true while account_sid is empty.
 */
package cn.com.calvelor.www.ui.common.navigation;

import android.content.Context;
import android.text.TextUtils;

import cn.com.calvelor.www.base.BaseApplication;
import cn.com.calvelor.www.data.local.PreferencesHelper;
import cn.com.calvelor.www.data.remote.UrlConstants;
import cn.com.calvelor.www.ui.account.activity.AccountActivity;
import cn.com.calvelor.www.ui.common.activitys.RealTimePositionActivity;
import cn.com.calvelor.www.ui.hollobicycle.activity.BicycleChargingActivity;
import cn.com.calvelor.www.ui.hollobus.activity.BusLineActivity;
import cn.com.calvelor.www.ui.profile.activity.NormenexRechargeActivity;
import cn.com.calvelor.www.ui.profile.activity.ProfileUniversalActivity;
import cn.com.calvelor.www.ui.profile.activity.ShareInviteActivity;
import cn.com.calvelor.www.ui.profile.activity.TicketListActivity;
import cn.com.calvelor.www.ui.profile.fragment.NormenexBicycleHistoryFragment;
import cn.com.calvelor.www.ui.profile.fragment.TicketDetailFragment;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class UrlNavigator {
    private static UrlNavigator instance;

    /**
     * Keys are NAVIGATION_SCHEME_PREFIX plus a key. None of the eight keys is a prefix of another,
     * so at most one entry matches a URL and the HashMap's iteration order does not matter.
     */
    private Map<String, Destination> targets;

    /**
     * Created on first use; the constructor fills the table once and nothing changes it
     * afterwards.
     */
    public static UrlNavigator getInstance() {
        if (instance == null) instance = new UrlNavigator();
        return instance;
    }

    private UrlNavigator() {
        targets = new HashMap<>();
        targets.put(UrlConstants.NAVIGATION_SCHEME_PREFIX + "bicycle_history", Destination.BicycleHistory);
        targets.put(UrlConstants.NAVIGATION_SCHEME_PREFIX + "bus_list", Destination.BusLineList);
        targets.put(UrlConstants.NAVIGATION_SCHEME_PREFIX + "recharge", Destination.Recharge);
        targets.put(UrlConstants.NAVIGATION_SCHEME_PREFIX + "bus_rate", Destination.BusDetail);
        targets.put(UrlConstants.NAVIGATION_SCHEME_PREFIX + "bus_real_loc", Destination.BusRealLocation);
        targets.put(UrlConstants.NAVIGATION_SCHEME_PREFIX + "bicycle_detail", Destination.BicycleDetail);
        targets.put(UrlConstants.NAVIGATION_SCHEME_PREFIX + "show_ticket", Destination.ShowTicketList);
        targets.put(UrlConstants.NAVIGATION_SCHEME_PREFIX + "invite_reward", Destination.InviteReward);
    }

    /**
     * True means the url was consumed, even when diverted for login; false for null context, empty
     * url, other scheme, unknown key or missing parameter.
     */
    public static boolean navigate(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url) || !url.startsWith(UrlConstants.NAVIGATION_SCHEME_PREFIX)) {
            return false;
        }

        // Matching is by prefix, so text after the key is allowed: prefix +
        // "bus_real_loc?line_id=7" selects BusRealLocation.
        for (Map.Entry<String, Destination> entry : getInstance().getTargets().entrySet()) {
            if (url.startsWith(entry.getKey())) {
                if (requiresLogin(entry.getValue())) {
                    AccountActivity.a(context, true);
                    return true;
                }
                String type;
                Map<String, Serializable> params;
                switch (entry.getValue()) {
                    case BusLineList:
                        BusLineActivity.a(context);
                        return true;
                    case BicycleDetail:
                        // Branches on the bicycle badge counter: 3 takes the
                        // BicycleChargingActivity branch and any other value the history fragment.
                        if (BaseApplication.getAppComponent().badgeManager().getBadgeEntity().getBicycle() == 3) {
                            BicycleChargingActivity.a(context);
                        } else {
                            ProfileUniversalActivity.a(context, NormenexBicycleHistoryFragment.class.getName());
                        }
                        return true;
                    case InviteReward:
                        ShareInviteActivity.a(context);
                        return true;
                    case Recharge:
                        NormenexRechargeActivity.a(context);
                        return true;
                    case BusDetail:
                        // ticket_id runs up to the next '&' or the end: "...ticket_id=42" gives "42".
                        type = getParam(url, "ticket_id");
                        if (type == null) return false;
                        params = new HashMap<>();
                        params.put("bus_ticket_id", type);
                        ProfileUniversalActivity.a(context, TicketDetailFragment.class.getName(), params);
                        return true;
                    case BicycleHistory:
                        ProfileUniversalActivity.a(context, NormenexBicycleHistoryFragment.class.getName());
                        return true;
                    case BusRealLocation:
                        // line_id runs up to the next '&' or the end.
                        type = getParam(url, "line_id");
                        if (type == null) return false;
                        RealTimePositionActivity.a(context, type);
                        return true;
                    case ShowTicketList:
                        // timestamp runs up to the next '&' or the end and is parsed as a long.
                        type = getParam(url, "timestamp");
                        if (type == null) return false;
                        // Long.valueOf throws NumberFormatException for a non-numeric timestamp,
                        // and the exception propagates out of navigate.
                        TicketListActivity.a(context, Long.valueOf(type));
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * Re-reads account_sid on every call. When it is null or empty, BicycleHistory, Recharge,
     * BusDetail, BicycleDetail and ShowTicketList need login; once it is set, no destination does.
     */
    private static boolean requiresLogin(Destination destination) {
        if (TextUtils.isEmpty(new PreferencesHelper(BaseApplication.getInstance()).getStringValue("account_sid"))) {
            switch (destination) {
                case BicycleHistory:
                case Recharge:
                case BusDetail:
                case BicycleDetail:
                case ShowTicketList:
                    return true;
                case BusLineList:
                case BusRealLocation:
                case InviteReward:
                default:
                    return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Finds the first occurrence of name= anywhere in the url and returns the text after it up to
     * the next '&'. With "...line_id=7&z=1", start lands on '7' and end on '&', giving "7". A
     * missing name gives null, and name= at the very end gives an empty string.
     */
    private static String getParam(String url, String name) {
        int start = url.indexOf(name + "=");
        if (start < 0) return null;
        start += name.length() + 1;
        int end = url.indexOf('&', start);
        return end < 0 ? url.substring(start) : url.substring(start, end);
    }

    private Map<String, Destination> getTargets() {
        return targets;
    }

    public enum Destination {
        None,
        BicycleHistory,
        BusLineList,
        Recharge,
        BusDetail,
        BusRealLocation,
        BicycleDetail,
        ShowTicketList,
        InviteReward,
        Login;

        /**
         * Indexes values() directly, so ordinals follow declaration order (0 is None, 1 is
         * BicycleHistory), and an out-of-range value throws ArrayIndexOutOfBoundsException.
         */
        public static Destination getTypeByOrdinal(int ordinal) {
            return Destination.values()[ordinal];
        }
    }
}
