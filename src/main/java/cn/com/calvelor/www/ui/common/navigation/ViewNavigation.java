/*
 * Routes in-app URLs to screens. A URL must start with the navigation scheme prefix. navigate then
 * finds the registered action key that the URL starts with, maps it to an ActionType and opens the
 * matching activity or fragment, reading parameters such as a ticket id, line id or timestamp from
 * the URL. Before it dispatches, it sends the user to the account screen when the action needs an
 * account and no account sid is stored. The key-to-action table lives in a single instance that is
 * created on first use.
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
import cn.com.calvelor.www.util.UrlParser;

import java.io.Serializable;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ViewNavigation {

    /**
     * Created on the first getInstance call and then kept; it only holds the action table.
     */
    private static ViewNavigation instance;

    /**
     * Each key is the scheme prefix plus an action name. None of the eight keys is a prefix of
     * another, so the prefix match in navigate finds at most one entry whatever order the HashMap
     * yields.
     */
    private Map<String, ActionType> actionMap = new HashMap<>();

    public static ViewNavigation getInstance(){
        if (null == instance) {
            instance = new ViewNavigation();
        }
        return instance;
    }

    /**
     * Fills the table. None and Login get no key, so navigate never reaches them from a URL.
     */
    private ViewNavigation() {
        actionMap.put(UrlConstants.NAVIGATION_SCHEME_PREFIX + "bicycle_history", ActionType.BicycleHistory);
        actionMap.put(UrlConstants.NAVIGATION_SCHEME_PREFIX + "bus_list", ActionType.BusLineList);
        actionMap.put(UrlConstants.NAVIGATION_SCHEME_PREFIX + "recharge", ActionType.Recharge);
        actionMap.put(UrlConstants.NAVIGATION_SCHEME_PREFIX + "bus_rate", ActionType.BusDetail);
        actionMap.put(UrlConstants.NAVIGATION_SCHEME_PREFIX + "bus_real_loc", ActionType.BusRealLocation);
        actionMap.put(UrlConstants.NAVIGATION_SCHEME_PREFIX + "bicycle_detail", ActionType.BicycleDetail);
        actionMap.put(UrlConstants.NAVIGATION_SCHEME_PREFIX + "show_ticket", ActionType.ShowTicketList);
        actionMap.put(UrlConstants.NAVIGATION_SCHEME_PREFIX + "invite_reward", ActionType.InviteReward);
    }

    /**
     * Returns true when the URL was handled, including when it only led to the account screen.
     * Returns false for a null context, an empty or foreign URL, an unknown action, or missing or
     * unparseable parameters.
     */
    public static boolean navigate(Context context, String url) {

        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }

        if (!url.startsWith(UrlConstants.NAVIGATION_SCHEME_PREFIX)) {
            return false;
        }

        // Matching is by prefix, so anything after the key, such as a query string, is left for
        // the cases below to parse.
        Iterator<Map.Entry<String, ActionType>> it = getInstance().getActionMap().entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, ActionType> entry = it.next();
            String name = entry.getKey();

            if (url.startsWith(name)) {
                ActionType type = entry.getValue();
                // The login check runs before dispatch, so a logged-out user never reaches the
                // parameter parsing below and gets true even for a URL that would fail there.
                if (requiresLogin(type)) {

                    AccountActivity.start(context, true);

                    return true;
                }

                switch (type) {
                    case BicycleHistory:
                        ProfileUniversalActivity.start(context, NormenexBicycleHistoryFragment.class.getName());
                        return true;
                    case BusLineList:
                        BusLineActivity.start(context);
                        return true;
                    case Recharge:
                        NormenexRechargeActivity.start(context);
                        return true;
                    case BusDetail:
                        // The id is everything after the first ticket_id=, any later parameters
                        // included: "...bus_rate?ticket_id=42" gives arr[1] = "42". A URL ending
                        // in ticket_id= splits to one element because split drops trailing empty
                        // strings, so it returns false.
                        String arr[] = url.split("ticket_id=");
                        if (arr.length < 2) {
                            return false;
                        }
                        Map<String, Serializable> extra = new HashMap<>();
                        extra.put("bus_ticket_id", arr[1]);
                        ProfileUniversalActivity.start(context, TicketDetailFragment.class.getName(), extra);
                        return true;
                    case BusRealLocation:
                        // Map.get gives null for an absent name, and that null is passed on to the
                        // activity.
                        Map<String, String> params = UrlParser.URLRequest(url);

                        String lineId = params.get("line_id");
                        String title = params.get("title");
                        // The title arrives percent-encoded. The one-argument URLDecoder.decode
                        // uses the platform default charset and also turns '+' into a space, so
                        // "A%20B+C" becomes "A B C". Null or empty titles skip decoding.
                        title = !TextUtils.isEmpty(title) ? URLDecoder.decode(title) : title;

                        RealTimePositionActivity.start(context, lineId, title);
                        return true;
                    case BicycleDetail:
                        // The bicycle badge value picks the screen. A value of 3 opens the
                        // charging activity, and any other value opens the bicycle history
                        // fragment, as BicycleHistory does.
                        if (3 == BaseApplication.getAppComponent().badgeManager().getBadgeEntity().getBicycle()) {
                            BicycleChargingActivity.start(context);
                        } else {
                            ProfileUniversalActivity.start(context, NormenexBicycleHistoryFragment.class.getName());
                        }
                        return true;
                    case ShowTicketList:
                        // Reuses arr from the BusDetail case, since both cases share the switch
                        // block's scope. The same first-split rule as for ticket_id applies.
                        arr = url.split("timestamp=");
                        // The text after "timestamp=" must be digits only, e.g. "1500000000" gives
                        // 1500000000L. Otherwise nothing is opened and false is returned.
                        if (arr.length < 2) {
                            return false;
                        }
                        Long timestamp;
                        try {
                            timestamp = Long.valueOf(arr[1]);
                        } catch (NumberFormatException e) {
                            return false;
                        }
                        TicketListActivity.start(context, timestamp);
                        return true;
                    case InviteReward:
                        ShareInviteActivity.start(context);
                        return true;
                }

            }
        }

        // Reached when the URL has the right prefix but no action key matches.
        return false;
    }

    /**
     * 用户未登录
     */
    private static boolean requiresLogin(ActionType type){
        // A missing or empty account_sid preference counts as logged out. Only then do the five
        // listed actions need login, and every other type falls through to false.
        if (TextUtils.isEmpty(new PreferencesHelper(BaseApplication.getInstance()).getStringValue("account_sid"))) {
            switch (type) {
                case BicycleHistory:
                case Recharge:
                case BusDetail:
                case BicycleDetail:
                case ShowTicketList:
                    return true;

                case None:
                case BusLineList:
                case BusRealLocation:
                case InviteReward:
                case Login:
            }
        }

        return false;
    }

    private Map<String, ActionType> getActionMap() {
        return actionMap;
    }

    /**
     * Ordinals follow declaration order, from None at 0 to Login at 9.
     */
    public enum ActionType {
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
         * Indexes values() by ordinal, so 3 gives Recharge.
         */
        public static ActionType getTypeByOrdinal(int postion) {
            return values()[postion];
        }
    }
}
