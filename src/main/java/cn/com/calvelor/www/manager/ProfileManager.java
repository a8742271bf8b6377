/*
 * Wraps the server calls for a user's profile, missions, rewards, coupons, quiet hours, bonus
 * packages and share invites. Some methods pass the caller's listener straight to NormenexApi and
 * leave the reply as raw JSON. Others cast the reply to JSONObject, parse it with the
 * application's JsonManager, and then either call a typed listener or post an event on the shared
 * EventBus. Posted events carry the id the request was made for (or 0 for mission lists), so
 * subscribers can match a reply to its request. The constructor opens a per-user database only
 * when an account is supplied and sets up a SharedPreferences-backed Setting named after this
 * class.
 */
package cn.com.calvelor.www.manager;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.NonNull;

import cn.com.calvelor.www.core.AttachData;
import cn.com.calvelor.www.core.NormenexApi;
import cn.com.calvelor.www.core.NormenexApplication;
import cn.com.calvelor.www.core.NormenexError;
import cn.com.calvelor.www.core.NormenexRequestListener;
import cn.com.calvelor.www.core.SharedPreferencesSetting;
import cn.com.calvelor.www.event.ResponseMissionListEvent;
import cn.com.calvelor.www.event.SimpleResponseEvent;
import cn.com.calvelor.www.model.Account;
import cn.com.calvelor.www.models.regularbus.RedPacket;
import cn.com.calvelor.www.model.Quiet;
import cn.com.calvelor.www.model.ShareInvite;
import cn.com.calvelor.www.persist.NormenexDb;
import cn.normenex.www.share.ShareEvent;

import com.fasterxml.jackson.core.type.TypeReference;
import com.google.common.eventbus.EventBus;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import yolu.tools.log.L;
import yolu.tools.storm.Setting;
import yolu.tools.storm.Storm;
import yolu.tools.task.TaskQueue;
import yolu.tools.volley.Request;

public class ProfileManager {
    private final static String basicInfoKey = "basic_info";
    private final static String quietSettingKey = "quiet_setting";
    private Context context;
    private NormenexApi api;
    private TaskQueue taskQueue;
    private EventBus eventBus;
    private Account account;
    private Setting setting;
    private SQLiteOpenHelper openHelper;
    private JsonManager jsonManager;

    public ProfileManager(Context context, NormenexApi api, TaskQueue taskQueue, EventBus eventBus, Account account) {
        this.context = context;
        this.api = api;
        this.taskQueue = taskQueue;
        this.eventBus = eventBus;
        this.account = account;
        // With no account, openHelper stays null.
        if (account != null) {
            L.get().d("account's uid is  " + account.getUid());
            // The database is opened under the account's uid, giving each user their own store.
            openHelper = Storm.getOpenHelper(context, NormenexDb.class, account.getUid());
        }
        setting = new SharedPreferencesSetting(context, ProfileManager.class.getName());
        // JsonManager is taken from the application rather than passed in.
        jsonManager = NormenexApplication.from(context).getJsonManager();
    }


    /**
     * The listener receives the server's raw JSONObject; nothing is parsed here.
     */
    public Request postBasicInfo(String nick_name, int sex, String photo_id, NormenexRequestListener<JSONObject> rl) {
        return api.setBasicInfo(nick_name, sex, photo_id, rl);

    }

    /**
     * Posts a ResponseMissionListEvent whether or not the call succeeds. A missing body or a
     * missing mission_list key gives null data with the server's error, which may itself be null.
     */
    public Request getMissionList() {
        return api.getMissionList(new NormenexRequestListener() {
            @Override
            public void onResponse(Object o, AttachData attachData, NormenexError normenexError) {
                handleResponse((JSONObject) o, attachData, normenexError);
            }

            public void handleResponse(JSONObject jsonObject, AttachData attachData, NormenexError normenexError) {
                try {
                    // Checking has() first means a missing key yields null data instead of a
                    // JSONException.
                    if (jsonObject != null && jsonObject.has("mission_list")) {
                        // The array is turned back into a string so JsonManager can parse it into
                        // the mission list type.
                        eventBus.post(new ResponseMissionListEvent<>(jsonManager.parseMissionList(jsonObject.getJSONArray("mission_list").toString()), normenexError, 0));
                    } else {
                        eventBus.post(new ResponseMissionListEvent<>(null, normenexError, 0));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    eventBus.post(new ResponseMissionListEvent<>(null, new NormenexError(-1, e.getMessage()), 0));
                }
            }
        });
    }

    @NonNull
    public Request modifyPassword(String oldPassword, String newPassword, NormenexRequestListener<JSONObject> rl) {
        return api.usersModifyPassword(oldPassword, newPassword, rl);
    }

    /**
     * The mission id is captured and used as the event tag, so listeners can tell which reward
     * request a reply belongs to.
     */
    public Request missionReward(@NonNull final String missionId) {
        return api.missionReward(missionId, new NormenexRequestListener() {
            @Override
            public void onResponse(Object o, AttachData attachData, NormenexError normenexError) {
                handleResponse((JSONObject) o, attachData, normenexError);
            }

            public void handleResponse(JSONObject jsonObject, AttachData attachData, NormenexError normenexError) {
                try {
                    // A non-null body is treated as success: the event carries a null error,
                    // whatever normenexError holds.
                    if (jsonObject != null) {
                        // The rewards key must hold an array of strings; if the key is absent,
                        // getJSONArray throws and the catch below reports it.
                        ArrayList<String> datas = jsonManager.parseSpecObject(jsonObject.getJSONArray("rewards").toString(), new TypeReference<ArrayList<String>>() {
                        });
                        eventBus.post(new SimpleResponseEvent<ArrayList<String>>(datas, null, missionId));
                    } else {
                        eventBus.post(new SimpleResponseEvent<ArrayList<String>>(null, normenexError, missionId));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    eventBus.post(new SimpleResponseEvent<ArrayList<String>>(null, new NormenexError(-1, e.getMessage()), missionId));
                }
            }
        });
    }


    public Request exchangeCoupon(@NonNull String couponCode, @NonNull NormenexRequestListener<JSONObject> rl) {
        return api.exchangeCouponToCurrency(couponCode, rl);
    }

    /**
     * quiet must not be null; its mode and start and end times are sent as separate fields.
     */
    public Request setQuietInfo(Quiet quiet, @NonNull NormenexRequestListener<JSONObject> rl) {
        return api.setQuietProfile(quiet.getQuietMode(), quiet.getStartTime(), quiet.getEndTime(), rl);

    }

    /**
     * Unlike missionReward, a successful parse still forwards the server's normenexError unchanged
     * alongside the RedPacket.
     */
    public Request bonusPackageInfo(@NonNull final String bonusPackageId) {
        return api.bonusInfo(bonusPackageId, new NormenexRequestListener() {
            @Override
            public void onResponse(Object o, AttachData attachData, NormenexError normenexError) {
                handleResponse((JSONObject) o, attachData, normenexError);
            }

            public void handleResponse(JSONObject jsonObject, AttachData attachData, NormenexError normenexError) {
                try {
                    // Without a bonus_package key the event carries null data rather than raising
                    // an exception.
                    if (jsonObject != null && jsonObject.has("bonus_package")) {
                        RedPacket bpi = jsonManager.parseSpecObject(jsonObject.getJSONObject("bonus_package"), RedPacket.class);
                        eventBus.post(new SimpleResponseEvent<>(bpi, normenexError, bonusPackageId));

                    } else {
                        eventBus.post(new SimpleResponseEvent<>(null, normenexError, bonusPackageId));
                    }
                } catch (JSONException e) {
                    eventBus.post(new SimpleResponseEvent<>(null, new NormenexError(-1, e.getMessage()), bonusPackageId));
                }
            }
        });
    }

    /**
     * The whole body is parsed as one ShareInvite; a null body reaches the listener as null with
     * the server's error.
     */
    public Request shareInvite(final NormenexRequestListener<ShareInvite> listener) {
        return api.shareInvite(new NormenexRequestListener() {
            @Override
            public void onResponse(Object o, AttachData attachData, NormenexError normenexError) {
                handleResponse((JSONObject) o, attachData, normenexError);
            }

            public void handleResponse(JSONObject jsonObject, AttachData attachData, NormenexError normenexError) {
                if (jsonObject != null) {
                    ShareInvite shareInvite = jsonManager.parseSpecObject(jsonObject, ShareInvite.class);

                    listener.onResponse(shareInvite, attachData, normenexError);
                } else {
                    listener.onResponse(null, attachData, normenexError);
                }
            }
        });
    }

    /**
     * Tells the server which share channel was used; the listener receives the raw reply.
     */
    public Request shareInviteCallback(ShareEvent.ShareType shareType, NormenexRequestListener<JSONObject> listener) {
        return api.notificationShareInvite(shareType, listener);

    }
}
