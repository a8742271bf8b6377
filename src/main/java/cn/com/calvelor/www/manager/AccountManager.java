/*
 * Keeps the signed-in account's credentials and profile in the Setting key-value store and
 * rebuilds an Account object from those keys on demand. It also wraps NormenexApi requests,
 * converting each JSON reply into a model that goes either to the caller's listener or onto the
 * EventBus. The cached account field is the shared state. It is only assigned when getAccount
 * rebuilds from storage and only cleared by clearAccount. Most per-user flag methods,
 * isAccountUser, updateAccessToken and refreshToken's success path read it, so one of getAccount,
 * loadAccount or saveAccount must have run first.
 */
package cn.com.calvelor.www.manager;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.com.calvelor.www.core.AttachData;
import cn.com.calvelor.www.core.NormenexApi;
import cn.com.calvelor.www.core.NormenexError;
import cn.com.calvelor.www.core.NormenexRequestListener;
import cn.com.calvelor.www.event.FeedbackEvent;
import cn.com.calvelor.www.event.FinishAllActivityEvent;
import cn.com.calvelor.www.event.GuideEvent;
import cn.com.calvelor.www.event.ResponseBonusListEvent;
import cn.com.calvelor.www.event.ResponseCashListEvent;
import cn.com.calvelor.www.event.ResponseMileageListEvent;
import cn.com.calvelor.www.features.config.ConfigVersion;
import cn.com.calvelor.www.im.manager.IMManager;
import cn.com.calvelor.www.model.Account;
import cn.com.calvelor.www.model.AlipayPayEntity;
import cn.com.calvelor.www.model.BasicInfo;
import cn.com.calvelor.www.model.BillResponse;
import cn.com.calvelor.www.models.regularbus.RedPacket;
import cn.com.calvelor.www.model.BonusResponse;
import cn.com.calvelor.www.model.CashBill;
import cn.com.calvelor.www.model.CheckUpdate;
import cn.com.calvelor.www.model.Feedback;
import cn.com.calvelor.www.model.MileageBill;
import cn.com.calvelor.www.model.RechargePrepare;
import cn.com.calvelor.www.model.Wallet;
import cn.com.calvelor.www.model.WechatPayEntity;
import cn.normenex.www.share.ShareEvent;

import com.fasterxml.jackson.core.type.TypeReference;
import com.google.common.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import yolu.tools.log.L;
import yolu.tools.storm.Setting;
import yolu.tools.volley.Request;

/**
 * Keeps the signed-in account and per-user flags in Setting and wraps NormenexApi calls. Each raw
 * JSONObject response is turned into a model object and handed to a listener or posted on the
 * EventBus.
 */
public class AccountManager {
    /**
     * Storage keys for the credential record. getAccount treats a missing value under any of the
     * token, expiry, IM password or profile keys as no account. clearAccount resets all of them
     * except LAST_PHONE_KEY, so the last phone survives logout. Changing a literal here leaves
     * previously stored values unread.
     */
    private static final String TYPE_KEY = "type_key";
    private static final String ACCESS_TOKEN_KEY = "access_token";
    private static final String ACCESS_TOKEN_EXPIRES_KEY = "access_token_expires";
    private static final String REFRESH_TOKEN_KEY = "refresh_token";
    private static final String REFRESH_TOKEN_EXPIRES_KEY = "refresh_token_expries";
    private static final String IM_PASSWORD_KEY = "im_password";
    private static final String PUSH_TOKEN_KEY = "push_token";
    private static final String LAST_PHONE_KEY = "last_phone";
    private static final String LAST_WALLET_KEY = "last_wallet";
    private static final String PROFILE_KEY = "profile_key";

    /**
     * Prefixes that are concatenated with the cached account's uid, so each user keeps separate
     * profile flags. The methods that use them do nothing, or return false, while the cached
     * account is null.
     */
    private static final String PROFILE_CHANGE_KEY = "profile_change";
    private static final String PROFILE_NEED_REFRESH_KEY = "profile_need_refresh";
    private static final String PROFILE_REFRESH_TIME_KEY = "profile_refresh_time";

    /**
     * Public keys for isFirstShow and firstShow. They are stored without a uid suffix and are not
     * reset by clearAccount.
     */
    public static final String FIRST_BUS_LINE = "FIRST_BUS_LINE";
    public static final String FIRST_BUS_DETAIL = "FIRST_BUS_DETAIL";
    public static final String FIRST_BUS_PAY = "FIRST_BUS_PAY";
    public static final String FIRST_BUS_SITE = "FIRST_BUS_SITE";
    public static final String FIRST_TICKET = "FIRST_TICKET";
    public static final String FIRST_TRAVEL = "FIRST_TRAVEL";
    public static final String FIRST_HOMEPAGE = "FIRST_HOMEPAGE";

    /**
     * In-memory copy of the stored account. getAccount replaces it with a fresh object on each
     * successful rebuild. refreshToken and getBasicInfo change it in place, and clearAccount sets
     * it to null.
     */
    private Account account;

    private NormenexApi api;
    private Setting setting;
    private Context context;
    private JsonManager jsonManager;
    private Token token;
    private IMManager imManager;

    private EventBus eventBus;

    /**
     * Only stores the collaborators and reads nothing from Setting, so the cached account stays
     * null until getAccount, loadAccount or saveAccount runs.
     */
    public AccountManager(Context context, Setting setting, NormenexApi api, EventBus eventBus, JsonManager jsonManager, IMManager imManager, Token token) {
        this.token = token;
        this.context = context;
        this.setting = setting;
        this.api = api;

        this.eventBus = eventBus;
        this.jsonManager = jsonManager;
        this.imManager = imManager;
    }

    /**
     * Type is written as 0 rather than a negative value, but getAccount still returns null
     * afterwards because the access token is now null. Per-user flags, the wallet refresh flag and
     * the first-show keys are left as they are. The IM manager and Token are told before the
     * cached account is dropped.
     */
    public void clearAccount() {
        setting.setInt(TYPE_KEY, 0);
        setting.setString(ACCESS_TOKEN_KEY, null);
        setting.setInt(ACCESS_TOKEN_EXPIRES_KEY, 0);
        setting.setString(REFRESH_TOKEN_KEY, null);
        setting.setInt(REFRESH_TOKEN_EXPIRES_KEY, 0);
        setting.setString(IM_PASSWORD_KEY, null);
        setting.setString(PUSH_TOKEN_KEY, null);
        setting.setString(LAST_WALLET_KEY, null);
        setting.setString(PROFILE_KEY, null);

        imManager.userLogoutedEvent();

        token.clearToken();
        account = null;
    }

    public String getPushToken() {
        return setting.getString(PUSH_TOKEN_KEY, null);
    }

    /**
     * Reads the persisted token, not the cached account. The two agree after refreshToken because
     * updateAccessToken writes the refreshed tokens back to storage.
     */
    public String getAccessToken() {
        return setting.getString(ACCESS_TOKEN_KEY, null);
    }

    /**
     * Rebuilds from storage on every call and replaces the cached field only on success. On
     * failure it returns null but leaves any earlier cached account in place. Example: type is
     * unset, so it reads -1 and fails the check. Likewise, after clearAccount the type is 0 but
     * the token is null, so it also fails. The IM password is read only for this completeness
     * check and is not passed to the Account constructor.
     */
    public Account getAccount() {
        String accessToken = setting.getString(ACCESS_TOKEN_KEY, null);
        int    accessExpiresIn = setting.getInt(ACCESS_TOKEN_EXPIRES_KEY, 0);
        String refreshToken = setting.getString(REFRESH_TOKEN_KEY, null);
        int    refreshExpiresIn = setting.getInt(REFRESH_TOKEN_EXPIRES_KEY, 0);
        String imPassword = setting.getString(IM_PASSWORD_KEY, null);
        String profileJson = setting.getString(PROFILE_KEY, null);

        int type = setting.getInt(TYPE_KEY, -1);

        if (type < 0 || accessToken == null || accessExpiresIn == 0 || refreshToken == null || refreshExpiresIn == 0 || imPassword == null || profileJson == null)
            return null;

        // The profile is parsed again from its JSON here, so the returned Account holds a new
        // BasicInfo instance on each call.
        this.account = new Account(type, accessToken, accessExpiresIn, refreshToken, refreshExpiresIn, getProfileInfo());
        return account;
    }

    public void saveAccount(Account account) {
        setting.setInt(TYPE_KEY, account.getType());
        setting.setString(ACCESS_TOKEN_KEY, account.getAccessToken());
        setting.setInt(ACCESS_TOKEN_EXPIRES_KEY, account.getAccessExpiresIn());
        setting.setString(REFRESH_TOKEN_KEY, account.getRefreshToken());
        setting.setInt(REFRESH_TOKEN_EXPIRES_KEY, account.getRefreshExpiresIn());
        setting.setString(IM_PASSWORD_KEY, account.getUid());
        saveProfileInfo(account.getProfile());

        imManager.userLoginedEvent(account.getUid(), account.getUid());

        token.initToken(getAccount());
    }

    /**
     * Returns null when no profile has been stored. Otherwise the stored JSON is parsed into a new
     * BasicInfo.
     */
    public BasicInfo getProfileInfo() {
        String profile = setting.getString(PROFILE_KEY, null);
        if (profile != null) {
            return jsonManager.parseSpecObject(profile, BasicInfo.class);
        }

        return null;
    }

    public void saveProfileInfo(@NonNull BasicInfo info) {
        setting.setString(PROFILE_KEY, jsonManager.writeJsonString(info));
    }

    /**
     * Copies only the two token strings from the cached account into storage; the expiry values
     * are not rewritten. It needs a non-null cached account.
     */
    public void updateAccessToken() {
        setting.setString(ACCESS_TOKEN_KEY, account.getAccessToken());
        setting.setString(REFRESH_TOKEN_KEY, account.getRefreshToken());
    }

    public Account loadAccount() {
        return getAccount();
    }

    public void logout() {
        clearAccount();
    }

    public String getLastPhone() {
        return setting.getString(LAST_PHONE_KEY, null);
    }

    /**
     * A null phone is ignored, so the previous value stays stored.
     */
    public void saveLastPhone(String phone) {
        if (phone != null)
            setting.setString(LAST_PHONE_KEY, phone);
    }

    /**
     * Compares against the cached account, which must be set. TextUtils.equals treats two nulls as
     * equal.
     */
    public boolean isAccountUser(String uid) {
        return TextUtils.equals(uid, account.getUid());
    }

    /**
     * The parsed account is handed to the listener without being saved. The two refreshForce calls
     * run before saving, and refreshForce builds its key from getAccount. So the flags for index 0
     * and 1 are keyed with the previously stored account's uid, or with no uid at all if nothing
     * is stored.
     */
    public Request authAccessTokenPwd(final String username, final String password,final NormenexRequestListener<Account> listener) {
        return api.authAccessTokenPwd(username, password, new NormenexRequestListener() {
            @Override
            public void onResponse(Object response, AttachData attachData, NormenexError error) {
                handleResponse((JSONObject) response, attachData, error);
            }

            public void handleResponse(JSONObject json, AttachData attachData, NormenexError error) {
                if (json != null) {
                    Account account = jsonManager.parseAccountInfo(json);
                    refreshForce(0, true);
                    refreshForce(1, true);
                    listener.onResponse(account, attachData, null);
                } else {
                    listener.onResponse(null, attachData, error);
                }
            }
        });
    }

    /**
     * The profile is persisted only when a cached account exists. In that case the per-user
     * changed flag is set, and the refresh time is set from the profile's timestamp, which
     * profileNeedRefresh treats as seconds. The listener receives the parsed info in either case,
     * with the error replaced by null on success.
     */
    public Request getBasicInfo(final NormenexRequestListener<BasicInfo> listener) {
        return api.getBasicInfo(new NormenexRequestListener() {
            @Override
            public void onResponse(Object response, AttachData attachData, NormenexError error) {
                handleResponse((JSONObject) response, attachData, error);
            }

            public void handleResponse(JSONObject json, AttachData attachData, NormenexError error) {
                if (json != null) {
                    BasicInfo info = jsonManager.parseBasicInfo(json);
                    if (account != null) {
                        account.setProfile(info);
                        saveProfileInfo(info);
                        profileDataSetChanged(true);
                        profileRefreshTime(info.getTimestamp());
                    }

                    listener.onResponse(info, attachData, null);
                } else {
                    listener.onResponse(null, attachData, error);
                }
            }
        });
    }

    /**
     * Passes the caller's listener straight to the API, so it receives the raw JSON reply.
     */
    public Request authVerifyCode(String phoneNumber, int type,final NormenexRequestListener<JSONObject> listener) {
        return api.authVerifyCode(phoneNumber, type, listener);
    }


    /**
     * Logs the raw reply and parses an Account. Nothing is persisted here and no refresh flags are
     * set, unlike the password and Weibo paths.
     */
    public Request authAccessTokenVerifyCode(String phoneNumber, String verifyCode, int type, final NormenexRequestListener<Account> listener) {
        return api.authAccessTokenVerifyCode(phoneNumber, verifyCode, type, new NormenexRequestListener() {
            @Override
            public void onResponse(Object response, AttachData attachData, NormenexError error) {
                handleResponse((JSONObject) response, attachData, error);
            }

            public void handleResponse(JSONObject json, AttachData attachData, NormenexError error) {
                if (json != null) {
                    L.get().d(json.toString());
                    Account account = jsonManager.parseAccountInfo(json);
                    listener.onResponse(account, attachData, null);
                } else {
                    listener.onResponse(null, attachData, error);
                }
            }
        });
    }

    /**
     * Inside this method the name token refers to the String parameter, not the Token field.
     * saveAccount still uses the field. The account is saved before the listener runs, so the
     * listener sees it stored, cached and passed to Token.
     */
    public Request authAccessTokenWeibo(String openId, String token, String nickName, final NormenexRequestListener<Account> listener) {
        return api.authAccessTokenWeibo(openId, token, nickName, new NormenexRequestListener() {
            @Override
            public void onResponse(Object response, AttachData attachData, NormenexError error) {
                handleResponse((JSONObject) response, attachData, error);
            }

            public void handleResponse(JSONObject json, AttachData attachData, NormenexError error) {
                if (json != null) {
                    L.get().d(json.toString());
                    Account account = jsonManager.parseAccountInfo(json);
                    saveAccount(account);
                    listener.onResponse(account, attachData, null);
                } else {
                    listener.onResponse(null, attachData, error);
                }
            }
        });
    }

    /**
     * Straight pass-through; the listener gets the raw JSON.
     */
    public Request resetPassword(String phoneNumber, NormenexRequestListener<JSONObject> listener) {
        return api.usersNewPassword(phoneNumber, listener);
    }

    /**
     * On a reply, sets the refresh-force flags for index 0 and 1 and forwards the JSON. Local
     * credentials are not cleared here; clearAccount and logout do that.
     */
    public Request signOut(final NormenexRequestListener<JSONObject> listener) {
        return api.accountSignOut(new NormenexRequestListener() {
            @Override
            public void onResponse(Object response, AttachData attachData, NormenexError error) {
                handleResponse((JSONObject) response, attachData, error);
            }

            public void handleResponse(JSONObject json, AttachData attachData, NormenexError error) {
                if (json != null) {
                    refreshForce(0, true);
                    refreshForce(1, true);
                    listener.onResponse(json, attachData, error);
                } else {
                    listener.onResponse(null, attachData, error);
                }
            }
        });
    }

    /**
     * Guards against overlapping refreshes using two per-uid keys in Setting, so the guard
     * outlives this object. It returns null when a refresh is skipped, so callers can receive a
     * null Request. A refreshing flag older than 5 seconds is ignored, so a flag left set by a
     * lost reply stops blocking new refreshes.
     */
    public Request refreshToken(final String uid, String refreshToken, final NormenexRequestListener<Account> listener) {
        final String refreshKey = uid + "_refreshing";
        String refreshTimeKey = uid + "_refresh_time";

        boolean isRefreshing = this.setting.getBoolean(refreshKey, false);
        long    lastRefreshTime = this.setting.getLong(refreshTimeKey, 0);

        // Example: if the last start was at 10000 ms and it is now 14000, then 14000 - 10000 -
        // 5000 = -1000, so the refresh is not expired. At 15001 the result is 1, which is expired.
        // With no stored time, lastRefreshTime is 0 and the refresh is always expired.
        boolean isExpire = (System.currentTimeMillis() - lastRefreshTime - 5 * 1000) >  0;

        Request request = null;
        // Skip when a refresh is already running and started less than 5 seconds ago
        if (!(isRefreshing && !isExpire)) {
            eventBus.post(new FinishAllActivityEvent(1));

            // The flag and start time are written before the request is sent, so a second call
            // within 5 seconds is skipped.
            this.setting.setBoolean(refreshKey, true);
            this.setting.setLong(refreshTimeKey, System.currentTimeMillis());

            request = api.refreshToken(uid, refreshToken, new NormenexRequestListener() {
                @Override
                public void onResponse(Object response, AttachData attachData, NormenexError error) {
                    handleResponse((JSONObject) response, attachData, error);
                }

                public void handleResponse(JSONObject json, AttachData attachData, NormenexError error) {
                    // The flag is cleared on every reply, success or failure, before the body is
                    // examined.
                    eventBus.post(new FinishAllActivityEvent(3));
                    setting.setBoolean(refreshKey, false);
                    // The parsed tokens are merged into the existing cached account, which must be
                    // set; otherwise the listener gets null even on a good reply. Only the token
                    // strings are then persisted, by updateAccessToken.
                    if (json != null && AccountManager.this.account != null) {
                        Account account = jsonManager.parseRefreshToken(json);
                        AccountManager.this.account.updateAccount(account);
                        AccountManager.this.updateAccessToken();
                        listener.onResponse(AccountManager.this.account, attachData, error);
                    } else {
                        listener.onResponse(null, attachData, error);
                    }
                }
            });
        }

        return request;
    }

    /**
     * The version is truncated to a long, so 3.9 becomes 3. The wallet is not stored here;
     * saveWallet does that separately. The request error is passed along with a parsed wallet.
     */
    public Request getAccountSummary(double version, final NormenexRequestListener<Wallet> listener) {
        return api.accountSummary((long) version, new NormenexRequestListener() {
            @Override
            public void onResponse(Object response, AttachData attachData, NormenexError error) {
                handleResponse((JSONObject) response, attachData, error);
            }

            public void handleResponse(JSONObject json, AttachData attachData, NormenexError error) {
                if (json != null) {
                    Wallet wallet = jsonManager.parseSpecObject(json, Wallet.class);
                    listener.onResponse(wallet, attachData, error);
                } else {
                    listener.onResponse(null, attachData, error);
                }
            }
        });
    }

    /**
     * Stores the wallet as JSON under a key that clearAccount resets.
     */
    public void saveWallet(Wallet wallet) {
        setting.setString(LAST_WALLET_KEY, jsonManager.writeJsonString(wallet));
    }

    /**
     * Uses a literal key with no uid suffix, which clearAccount does not reset.
     */
    public void needRefreshWallet(boolean needRefresh) {
        setting.setBoolean("wallet_need_refresh", needRefresh);
    }

    public boolean needRefreshWallet() {
        return setting.getBoolean("wallet_need_refresh", false);
    }

    /**
     * Never returns null: an empty Wallet stands in when nothing has been stored.
     */
    @NonNull
    public Wallet loadLocalWallet() {
        String json = setting.getString(LAST_WALLET_KEY, null);
        if (json != null) {
            return jsonManager.parseSpecObject(json, Wallet.class);
        } else {
            return new Wallet();
        }
    }

    /**
     * Results go to the EventBus rather than a listener, tagged with the requested page so
     * subscribers can tell pages apart. Errors are posted with a null body.
     */
    public Request getMileageBills(double version, long type, final int page) {
        return api.getBillHistory((long) version, type, page, "/mileage/bills", new NormenexRequestListener() {
            @Override
            public void onResponse(Object response, AttachData attachData, NormenexError error) {
                handleResponse((JSONObject) response, attachData, error);
            }

            private void handleResponse(JSONObject json, AttachData attachData, NormenexError error) {
                if (json != null) {
                    BillResponse<MileageBill> responseBody = jsonManager.parseSpecObject(json, new TypeReference<BillResponse<MileageBill>>() {
                    });
                    eventBus.post(new ResponseMileageListEvent<BillResponse<MileageBill>>(responseBody, null, page));
                } else {
                    eventBus.post(new ResponseMileageListEvent(null, error, page));
                }
            }
        });
    }

    /**
     * Each bill whose couldSplit returns true is followed in the list by an extra entry from
     * grantedCashBill. So three bills with one splittable bill become four entries, in server
     * order, and the list posted can be longer than the one received.
     */
    public Request getCashBills(double version, long type, final int page) {
        return api.getBillHistory((long) version, type, page, "/cash/bills", new NormenexRequestListener() {
            @Override
            public void onResponse(Object response, AttachData attachData, NormenexError error) {
                handleResponse((JSONObject) response, attachData, error);
            }
            private void handleResponse(JSONObject json, AttachData attachData, NormenexError error) {
                if (json != null) {
                    BillResponse<CashBill> responseBody = jsonManager.parseSpecObject(json, new TypeReference<BillResponse<CashBill>>() {
                    });
                    List<CashBill> list = new ArrayList<>();
                    for (CashBill bill : responseBody.getBills()) {
                        list.add(bill);
                        if (bill.couldSplit()) {
                            list.add(bill.grantedCashBill());
                        }
                    }

                    responseBody.setBills(list);
                    eventBus.post(new ResponseCashListEvent<BillResponse<CashBill>>(responseBody, null, page));
                } else {
                    eventBus.post(new ResponseCashListEvent(null, error, page));
                }
            }
        });
    }

    /**
     * Same pattern as the other bill queries, but the reply is parsed as a BonusResponse and
     * posted as a ResponseBonusListEvent with the page number.
     */
    public Request getBonusBills(double version, long type, final int page) {
        return api.getBillHistory((long) version, type, page, "/bonus_packages", new NormenexRequestListener() {
            @Override
            public void onResponse(Object response, AttachData attachData, NormenexError error) {
                handleResponse((JSONObject) response, attachData, error);
            }
            private void handleResponse(JSONObject json, AttachData attachData, NormenexError error) {
                if (json != null) {
                    BonusResponse responseBody = jsonManager.parseSpecObject(json, new TypeReference<BonusResponse>() {
                    });
                    eventBus.post(new ResponseBonusListEvent(responseBody, null, page));
                }else {
                    eventBus.post(new ResponseBonusListEvent(null, error, page));
                }
            }
        });
    }

    /**
     * Both company calls pass the caller's listener straight through with the raw JSON.
     */
    public Request verifyAccountCompany(String code, NormenexRequestListener<JSONObject> listener) {
        return api.verifyAccountCompany(code, listener);
    }

    public Request cancelAccountCompany(NormenexRequestListener<JSONObject> listener) {
        return api.cancelCompany(listener);
    }

    /**
     * On a reply the error argument is replaced by null. On no reply the request's error is
     * forwarded.
     */
    public Request getRechargeItems(final NormenexRequestListener<RechargePrepare> listener) {
        return api.rechargeItem(new NormenexRequestListener() {
            @Override
            public void onResponse(Object response, AttachData attachData, NormenexError error) {
                handleResponse((JSONObject) response, attachData, error);
            }

            public void handleResponse(JSONObject json, AttachData attachData, NormenexError error) {
                if (json != null) {
                    RechargePrepare prepare = jsonManager.parseSpecObject(json, RechargePrepare.class);
                    listener.onResponse(prepare, attachData, null);
                } else {
                    listener.onResponse(null, attachData, error);
                }
            }
        });
    }

    /**
     * Shares rechargeSignature with the WeChat variant; only the path differs. Here the whole
     * reply body is parsed as the Alipay entity, and the request error is passed along.
     */
    public Request alipayRechargeSignature(int id, final NormenexRequestListener<AlipayPayEntity> listener) {
        return api.rechargeSignature("/alipay", id, new NormenexRequestListener() {
            @Override
            public void onResponse(Object response, AttachData attachData, NormenexError error) {
                handleResponse((JSONObject) response, attachData, error);
            }

            public void handleResponse(JSONObject json, AttachData attachData, NormenexError error) {
                if (json != null) {
                    AlipayPayEntity param = jsonManager.parseSpecObject(json, AlipayPayEntity.class);
                    listener.onResponse(param, attachData, error);
                } else {
                    listener.onResponse(null, attachData, error);
                }
            }
        });
    }

    public Request wxinpayRechargeSignature(int id, final NormenexRequestListener<WechatPayEntity> listener) {
        return api.rechargeSignature("/wechat", id, new NormenexRequestListener() {
            @Override
            public void onResponse(Object response, AttachData attachData, NormenexError error) {
                handleResponse((JSONObject) response, attachData, error);
            }

            public void handleResponse(JSONObject json, AttachData attachData, NormenexError error) {
                try {
                    // The payment entity is read from the "sign" object. A response without it
                    // yields null with the request's error. A JSON failure yields a NormenexError
                    // with code -1.
                    if (json != null && json.has("sign")) {
                        WechatPayEntity entity = jsonManager.parseSpecObject(json.getJSONObject("sign"), WechatPayEntity.class);
                        listener.onResponse(entity, attachData, null);
                    } else {
                        listener.onResponse(null, attachData, error);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onResponse(null, attachData, new NormenexError(-1,e.getMessage()));
                }
            }
        });
    }

    /**
     * The RedPacket is read from a nested bonus_package object when present, otherwise from the
     * whole body. A JSONException, for example when bonus_package is not an object, becomes a
     * NormenexError with code -1.
     */
    public Request alipayRecharged(String orderSN, String aliSN, final NormenexRequestListener<RedPacket> listener) {
        return api.rechargedOnAli(orderSN, aliSN, new NormenexRequestListener() {
            @Override
            public void onResponse(Object response, AttachData attachData, NormenexError error) {
                handleResponse((JSONObject) response, attachData, error);
            }

            public void handleResponse(JSONObject json, AttachData attachData, NormenexError error) {
                try {
                    if (json != null) {
                        RedPacket info;
                        if (json.has("bonus_package")) {
                            info = jsonManager.parseSpecObject(json.getJSONObject("bonus_package"), RedPacket.class);
                        } else {
                            info = jsonManager.parseSpecObject(json, RedPacket.class);
                        }
                        listener.onResponse(info, attachData, error);
                    } else {
                        listener.onResponse(null, attachData, error);
                    }
                } catch (JSONException e) {
                    listener.onResponse(null, attachData, new NormenexError(-1,e.getMessage()));
                }
            }
        });
    }

    /**
     * Same parsing and error handling as alipayRecharged, but sent through the WeChat confirmation
     * endpoint.
     */
    public Request wechatpayRecharged(String orderSN, String wechatSN, final NormenexRequestListener<RedPacket> listener) {
        return api.rechargedOnWechat(orderSN, wechatSN, new NormenexRequestListener() {
            @Override
            public void onResponse(Object response, AttachData attachData, NormenexError error) {
                handleResponse((JSONObject) response, attachData, error);
            }

            public void handleResponse(JSONObject json, AttachData attachData, NormenexError error) {
                try {
                    if (json != null) {
                        RedPacket info;
                        if (json.has("bonus_package")) {
                            info = jsonManager.parseSpecObject(json.getJSONObject("bonus_package"), RedPacket.class);
                        } else {
                            info = jsonManager.parseSpecObject(json, RedPacket.class);
                        }
                        listener.onResponse(info, attachData, error);
                    } else {
                        listener.onResponse(null, attachData, error);
                    }
                } catch (JSONException e) {
                    listener.onResponse(null, attachData, new NormenexError(-1,e.getMessage()));
                }
            }
        });
    }

    /**
     * Calls getAccount, which also refreshes the cached field. When the stored profile has a
     * non-null rank, the per-user need-refresh flag is set; otherwise nothing is written.
     */
    public void saveContractTimes() {
        Account account = getAccount();
        if (account != null && account.getProfile() != null)
            if (account.getProfile().getRank() != null) {
                profileNeedRefresh(true);
            }
    }

    /**
     * Reads the per-user changed flag. Returns false when there is no cached account or the flag
     * was never set.
     */
    public boolean profileDataSetChanged() {
        return account != null && setting.getBoolean(PROFILE_CHANGE_KEY + account.getUid(), false);
    }

    public void profileDataSetChanged(boolean isChange) {
        if (account != null)
            setting.setBoolean(PROFILE_CHANGE_KEY + account.getUid(), isChange);
    }

    public void profileNeedRefresh(boolean needRefresh) {
        if (account != null)
            setting.setBoolean(PROFILE_NEED_REFRESH_KEY + account.getUid(), needRefresh);
    }

    /**
     * A refresh is due when the stored refresh time falls in a different calendar month from now.
     * Months are compared as year*100 + month number; Calendar months start at 0, hence the +1, so
     * month 11 gives year*100 + 12. An unset time of 0 falls in a different month, so this returns
     * true until a timestamp is stored. Otherwise the explicit flag decides, and this method does
     * not reset it.
     */
    public boolean profileNeedRefresh() {
        boolean needRefresh = false;
        if (account != null) {
            long rTime = setting.getLong(PROFILE_REFRESH_TIME_KEY + account.getUid(), 0l);
            Calendar calendar = Calendar.getInstance();
            int cMonth = calendar.get(Calendar.YEAR) * 100 + calendar.get(Calendar.MONTH) + 1;
            // The stored time is in seconds and is scaled to milliseconds here.
            calendar.setTimeInMillis(rTime * 1000);
            int rMonth = calendar.get(Calendar.YEAR) * 100 + calendar.get(Calendar.MONTH) + 1;
            if (cMonth != rMonth) {
                needRefresh = true;
            }

            if (!needRefresh) {
                needRefresh = setting.getBoolean(PROFILE_NEED_REFRESH_KEY + account.getUid(), false);
            }
        }

        return needRefresh;
    }

    /**
     * The time is expected in seconds, matching the scaling in profileNeedRefresh.
     */
    public void profileRefreshTime(long time) {
        if (account != null)
            setting.setLong(PROFILE_REFRESH_TIME_KEY + account.getUid(), time);
    }

    /**
     * Each reply posts exactly one event. A CheckUpdate whose type is not 0 is posted as is; a
     * type of 0, or no reply, posts a homepage GuideEvent instead.
     */
    public Request checkUpdate(int versionCode) {
        return api.checkUpdate(new NormenexRequestListener() {
            @Override
            public void onResponse(Object response, AttachData attachData, NormenexError error) {
                handleResponse((JSONObject) response, attachData, error);
            }

            private void handleResponse(JSONObject json, AttachData attachData, NormenexError error) {
                if (json != null) {
                    CheckUpdate update = jsonManager.paraseCheckUpdate(json);
                    if (update.getType() != 0) {
                        eventBus.post(update);
                    } else {
                        eventBus.post(new GuideEvent(null, "homepage", 0));
                    }
                } else {
                    eventBus.post(new GuideEvent(null, "homepage", 0));
                }
            }
        });
    }

    /**
     * Posts a FeedbackEvent carrying the request error even when a body was parsed. Subscribers
     * receive a null feedback object on failure.
     */
    public Request feedback(String content) {
        return api.feedback(content, new NormenexRequestListener() {
            @Override
            public void onResponse(Object response, AttachData attachData, NormenexError error) {
                handleResponse((JSONObject) response, attachData, error);
            }

            private void handleResponse(JSONObject json, AttachData attachData, NormenexError error) {
                if(json != null){
                    Feedback feedback = jsonManager.parseSpecObject(json, Feedback.class);
                    eventBus.post(new FeedbackEvent(feedback, error, 0));
                } else {
                    eventBus.post(new FeedbackEvent(null, error, 0));
                }
            }
        });
    }

    /**
     * Posts a ShareEvent with the caller's share type and id in both cases, using status 2 when a
     * reply body arrived and -1 otherwise.
     */
    public Request bonusNotification(final ShareEvent.ShareType type, final String shareId) {
        return api.bonusNotification(shareId,new NormenexRequestListener(){
            @Override
            public void onResponse(Object response, AttachData attachData, NormenexError error) {
                handleResponse((JSONObject) response, attachData, error);
            }

            private void handleResponse(JSONObject json, AttachData attachData, NormenexError error) {
                if(json != null){
                    eventBus.post(new ShareEvent(type,shareId, 2));
                }else {
                    eventBus.post(new ShareEvent(type,shareId, -1));
                }
            }
        });
    }

    /**
     * An unset key reads as true, so a screen counts as first shown until firstShow stores false.
     */
    public boolean isFirstShow(String key) {
        return setting.getBoolean(key, true);
    }

    public void firstShow(String key,boolean isFirstShow) {
        setting.setBoolean(key,isFirstShow);
    }

    /**
     * The key is the prefix, then the index, then the stored uid. For example, index 1 with uid
     * "42" gives "refresh_force_142", and with no stored account it gives "refresh_force_1". Each
     * call rebuilds the account from storage through getAccount.
     */
    public boolean refreshForce(int index) {
        Account account = getAccount();
        String refreshKey = REFRESH_FORCE_KEY +index+ (account != null ? account.getUid() : "");
        return setting.getBoolean(refreshKey, false);
    }

    public void refreshForce(int index,boolean force) {
        Account account = getAccount();
        String refreshKey = REFRESH_FORCE_KEY +index+ (account != null ? account.getUid() : "");
        setting.setBoolean(refreshKey, force);
    }

    /**
     * Uses the same key scheme as refreshForce with its own prefix. Returns 0 when nothing has
     * been stored.
     */
    public long lastRefreshTime(int index) {
        Account account = getAccount();
        String refreshKey = REFRESH_TIME_KEY + index + (account != null ? account.getUid() : "");
        return setting.getLong(refreshKey, 0L);
    }

    public void lastRefreshTime(int index,long time) {
        Account account = getAccount();
        String refreshKey = REFRESH_TIME_KEY + index + (account != null ? account.getUid() : "");
        setting.setLong(refreshKey, time);
    }

    /**
     * These are static, so declaring them after the methods that use them has no effect on their
     * values.
     */
    public static final String REFRESH_FORCE_KEY = "refresh_force_";
    public static final String REFRESH_TIME_KEY = "refresh_time_";

    /**
     * The config is null when the reply lacks a config object or parsing it throws. The request
     * error is forwarded either way. A null listener is tolerated here.
     */
    public Request getConfigVersion(int type,final NormenexRequestListener<ConfigVersion> listener) {
        return api.getVersionConfig(type, new NormenexRequestListener() {
            @Override
            public void onResponse(Object response, AttachData attachData, NormenexError error) {
                handleResponse((JSONObject) response, attachData, error);
            }

            private void handleResponse(JSONObject json, AttachData attachData, NormenexError error) {
                ConfigVersion config = null;
                if (json != null && json.has("config")) {
                    try {
                        config = jsonManager.parseSpecObject(json.getJSONObject("config"), ConfigVersion.class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (listener != null) {
                    listener.onResponse(config,attachData,error);
                }
            }
        });
    }
}
