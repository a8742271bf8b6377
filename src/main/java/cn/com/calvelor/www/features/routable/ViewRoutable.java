package cn.com.calvelor.www.features.routable;

import android.content.Context;
import android.content.Intent;

import cn.com.calvelor.www.activity.BusContractHistoryActivity;
import cn.com.calvelor.www.activity.CompanyVerifyActivity;
import cn.com.calvelor.www.activity.ContractListActivity;
import cn.com.calvelor.www.activity.LineCustomActivity;
import cn.com.calvelor.www.activity.LineEnrollActivity;
import cn.com.calvelor.www.activity.LinesActivity;
import cn.com.calvelor.www.activity.MyProfileActivity;
import cn.com.calvelor.www.activity.MyProfileCategoryActivity;
import cn.com.calvelor.www.activity.ShareInviteActivity;
import cn.com.calvelor.www.activity.TravelContractListActivity;
import cn.com.calvelor.www.activity.WebviewActivity;
import cn.com.calvelor.www.core.NormenexApplication;
import cn.com.calvelor.www.fragment.CompanyVerifyFragment;
import cn.com.calvelor.www.fragment.MyProfileRewardFragment;
import cn.com.calvelor.www.fragment.MyProfileWalletBonusFragment;
import cn.com.calvelor.www.fragment.MyProfileWalletCashFragment;
import cn.com.calvelor.www.fragment.MyProfileWalletCouponFragment;
import cn.com.calvelor.www.fragment.MyProfileWalletFragment;
import cn.com.calvelor.www.fragment.RechargeCashFragment;
import cn.com.calvelor.www.fragment.ShuttleMainFragment;
import cn.com.calvelor.www.fragment.TravelLineListFragment;
import cn.com.calvelor.www.model.Account;

import java.util.HashMap;
import java.util.Map;

public class ViewRoutable {
    public static final String HTTP_HEAD = "http://";
    public static final String ROUTABLE_HEAD = "hollogo://";


    /**
     * A route key opens a screen only if it is put into routeIds and its number has a case in
     * openRoutable's switch.
     */
    public static final String SHARE_INVITE = "invite_reward";
    public static final String BUS_LIST = "bus_line_list";
    public static final String SHUTTLE_LIST = "shuttle_line_list";
    public static final String AMBITUS_TRAVEL = "tour_line_list";
    public static final String TICKET_VOUCHER = "bus_ticket_list";
    public static final String CUSTOM_PATH = "customized_line_list";
    public static final String RECRUIT = "recruit_line_list";
    public static final String RECHARGE = "recharge";
    public static final String WALLET = "wallet";
    public static final String MISSION_REWARD = "mission_reward";
    public static final String BLANCE = "blance";
    public static final String COUPON = "coupon";
    public static final String BONUS = "bonus";
    public static final String COMPANY_VERIFY = "company_verify";
    public static final String TICKET_VOUCHER_SHUTTLE = "shuttle_ticket_list";
    public static final String TOUR_TICKET_LIST = "tour_ticket_list";
    public static final String TICKET_HISTORY_LIST = "ticket_history_list";


    /**
     * Maps each route key to the switch case number in openRoutable. The numbers come only from
     * the order of the puts in the static block.
     */
    private static Map<String, Integer> routeIds = new HashMap<String, Integer>();

    /**
     * Extra name under which the caller's back route is handed to whichever activity is started.
     */
    public static final String BACK_ROUTABLE = "back_routable";

    static {
        // seq starts at 0 and rises after each put, so SHARE_INVITE gets 0, BUS_LIST 1 and
        // TICKET_HISTORY_LIST 16. Adding or moving a put shifts every later number and sends those
        // keys to different cases.
        int seq = 0;
        routeIds.put(SHARE_INVITE, seq++);
        routeIds.put(BUS_LIST, seq++);
        routeIds.put(SHUTTLE_LIST, seq++);
        routeIds.put(AMBITUS_TRAVEL, seq++);
        routeIds.put(TICKET_VOUCHER, seq++);
        routeIds.put(CUSTOM_PATH, seq++);
        routeIds.put(RECRUIT, seq++);
        //钱包
        routeIds.put(RECHARGE, seq++);
        routeIds.put(WALLET, seq++);
        routeIds.put(MISSION_REWARD, seq++);
        routeIds.put(BLANCE, seq++);
        routeIds.put(COUPON, seq++);
        routeIds.put(BONUS, seq++);
        routeIds.put(COMPANY_VERIFY, seq++);
        routeIds.put(TICKET_VOUCHER_SHUTTLE, seq++);
        routeIds.put(TOUR_TICKET_LIST, seq++);
        routeIds.put(TICKET_HISTORY_LIST, seq++);
    }

    /**
     * Returns openRoutable's result: true once an activity has been started, false for an unknown
     * route.
     */
    public static boolean viewRoutable(Context context, String routable, String backRoutable) {
        return openRoutable(context, routable, backRoutable);
    }

    /**
     * Same as the three-argument form, with no back route attached to the started activity.
     */
    public static boolean viewRoutable(Context context, String routable) {
        return openRoutable(context, routable, null);
    }

    /**
     * routable must not be null, or the first startsWith throws a NullPointerException.
     */
    private static boolean openRoutable(Context context, String routable, String backRoutable) {
        // The web branch passes the URL unchanged, query included, because query stripping happens
        // only in the else branch.
        if (routable.startsWith(HTTP_HEAD) || routable.startsWith("https://")) {
            Intent intent = new Intent(context, WebviewActivity.class);
            intent.putExtra("web_url", routable);
            if (backRoutable != null) {
                intent.putExtra(BACK_ROUTABLE, backRoutable);
            }
            context.startActivity(intent);
        } else {
            Intent intent = null;

            if (routable.indexOf('?') != -1) {
                routable = routable.substring(0, routable.indexOf('?'));
            }

            String key = routable;
            if (routable.startsWith(ROUTABLE_HEAD)) {
                key = key.substring(ROUTABLE_HEAD.length());
            }

            // The lookup is an exact, case-sensitive String match, so "Wallet" or a key with a
            // trailing slash is not found.
            Integer val = routeIds.get(key);
            if (val == null) {
                return false;
            }

            // Each case number must match the position of its key in the static block: 0 is
            // SHARE_INVITE and 16 is TICKET_HISTORY_LIST.
            switch (val) {
                case 0:
                    intent = new Intent(context, ShareInviteActivity.class);
                    break;
                case 1: {
                    intent = new Intent(context, LinesActivity.class);
                    break;
                }
                case 2: {
                    intent = new Intent(context, MyProfileActivity.class);
                    // The shuttle list reuses MyProfileActivity as a host for ShuttleMainFragment.
                    // It is the only route that also sets "finish_when_no_intent", here to false.
                    intent.putExtra("fragment_intent", ShuttleMainFragment.class.getName());
                    intent.putExtra("finish_when_no_intent", false);
                    break;
                }
                case 3: {
                    intent = new Intent(context, MyProfileActivity.class);
                    // Tour lines open in the same host activity and differ from case 2 only in the
                    // fragment class name.
                    intent.putExtra("fragment_intent", TravelLineListFragment.class.getName());
                    break;
                }
                case 4: {
                    intent = new Intent(context, ContractListActivity.class);
                    break;
                }
                case 5: {
                    intent = new Intent(context, LineCustomActivity.class);
                    break;
                }
                case 6: {
                    intent = new Intent(context, LineEnrollActivity.class);
                    break;
                }
                case 7: {
                    intent = new Intent(context, MyProfileActivity.class);
                    intent.putExtra("fragment_intent", RechargeCashFragment.class.getName());
                    break;
                }
                case 8: {
                    intent = new Intent(context, MyProfileActivity.class);
                    intent.putExtra("fragment_intent", MyProfileWalletFragment.class.getName());
                    break;
                }
                case 9: {
                    intent = new Intent(context, MyProfileActivity.class);
                    intent.putExtra("fragment_intent", MyProfileRewardFragment.class.getName());
                    break;
                }
                case 10: {
                    // Balance, coupon and bonus (cases 10 to 12) use MyProfileCategoryActivity,
                    // not the MyProfileActivity host used by cases 7 to 9.
                    intent = new Intent(context, MyProfileCategoryActivity.class);
                    intent.putExtra("fragment_intent", MyProfileWalletCashFragment.class.getName());
                    break;
                }
                case 11: {
                    intent = new Intent(context, MyProfileCategoryActivity.class);
                    intent.putExtra("fragment_intent", MyProfileWalletCouponFragment.class.getName());
                    break;
                }
                case 12: {
                    intent = new Intent(context, MyProfileCategoryActivity.class);
                    intent.putExtra("fragment_intent", MyProfileWalletBonusFragment.class.getName());
                    break;
                }
                case 13: {
                    intent = new Intent(context, CompanyVerifyActivity.class);
                    intent.putExtra("fragment_intent", CompanyVerifyFragment.class.getName());
                    break;
                }
                case 14:
                    intent = new Intent(context, ContractListActivity.class);
                    // The shuttle ticket list shares ContractListActivity with the bus ticket list
                    // (case 4). Only the "Index" value of 1 tells them apart.
                    intent.putExtra("Index", 1);
                    break;
                case 15:
                    intent = new Intent(context, TravelContractListActivity.class);
                    break;
                case 16:
                    intent = new Intent(context, BusContractHistoryActivity.class);
                    break;
            }
            // intent stays null only when a number in routeIds has no case. Every number from 0 to
            // 16 has one now, so this matters only if the map and the switch drift apart.
            if (intent != null) {
                if (backRoutable != null) {
                    intent.putExtra(BACK_ROUTABLE, backRoutable);
                }
                context.startActivity(intent);
            } else {
                return false;
            }
        }
        // Reached after the web page or the mapped activity has been started.
        return true;
    }


    /**
     * The application context must be a NormenexApplication, or the cast throws. Logged in means an
     * account exists and its uid is not null.
     */
    private static boolean isLoggedIn(Context context) {
        Account account = ((NormenexApplication) context.getApplicationContext()).getAccountManager().getAccount();
        return account != null && account.getUid() != null;
    }
}
