/*
 * Wraps the account requests of the newer screens as RxJava observables and keeps the local
 * account state in step with their replies. Sign-in replies go through onSignedIn, which saves the
 * session to the app's AccountManager, the account to AccountStore and uid, sid and phone to
 * PreferencesHelper. Profile replies go through onProfile in the same way. Both build a flat JSON
 * reply that RetrofitHelper parses into the typed response the caller receives. Later calls such
 * as setQuiet, verifyCompany and resetVerification edit the stored account after the server
 * answers, and onLogout undoes the sign-in state.
 */
package cn.com.calvelor.www.data.manager;

import android.content.Context;
import android.text.TextUtils;

import cn.com.calvelor.www.core.NormenexApplication;
import cn.com.calvelor.www.data.local.DatabaseHelper;
import cn.com.calvelor.www.data.local.PreferencesHelper;
import cn.com.calvelor.www.data.model.AccountBean;
import cn.com.calvelor.www.data.model.BicycleVerify;
import cn.com.calvelor.www.data.model.CompanyInfoBean;
import cn.com.calvelor.www.data.model.SettingBean;
import cn.com.calvelor.www.data.remote.DataResponse;
import cn.com.calvelor.www.data.remote.RetrofitHelper;
import cn.com.calvelor.www.http.response.AccountResponse;
import cn.com.calvelor.www.http.response.MsgResponse;
import cn.com.calvelor.www.http.response.ProfileResponse;
import cn.com.calvelor.www.http.response.VerifyCodeResponse;
import cn.com.calvelor.www.http.response.VerifyResponse;
import cn.com.calvelor.www.manager.AccountManager;
import cn.com.calvelor.www.manager.HeartManager;
import cn.com.calvelor.www.model.Account;
import cn.com.calvelor.www.model.BasicInfo;
import cn.com.calvelor.www.ui.event.AccountEvent;
import cn.com.calvelor.www.ui.event.LoginEvent;
import cn.com.calvelor.www.ui.event.LogoutEvent;
import cn.com.calvelor.www.util.EventBusUtil;
import cn.com.calvelor.www.util.RxUtil;
import cn.com.calvelor.www.utils.Md5;

import com.google.gson.Gson;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.functions.Func1;

import unnamed.AccountSignOutRequest;
import unnamed.AuthAccessTokenPwdRequest;
import unnamed.AuthAccessTokenVerifyCodeRequest;
import unnamed.AuthVerifyCodeRequest;
import unnamed.BasicInfoRequest;
import unnamed.CancelCompanyRequest;
import unnamed.QuietProfileRequest;
import unnamed.UsersModifyPasswordRequest;
import unnamed.UsersNewPasswordRequest;
import unnamed.VerifyAccountCompanyRequest;

/**
 * Sign-in, sign-up, password, profile and company verification of the newer screens. Every call
 * is the request the rest of the app sends for the same job, and a sign-in here is a sign-in of
 * the whole app: the session goes to the app's AccountManager, the account to the local store.
 */
@Singleton
public class AccountDataManager extends BaseDataManager {

    /**
     * Passed as the type of the verify-code sign-in request by register; forgetPwd passes
     * VERIFY_TYPE_RESET instead.
     */
    private static final int VERIFY_TYPE_SIGN_UP = 0;
    private static final int VERIFY_TYPE_RESET = 2;

    /**
     * One Gson instance serves every conversion here: the reply's account and bicycle objects in,
     * and the stored account back out to JSON for the typed responses.
     */
    private Gson gson = new Gson();
    private HeartManager heartManager;
    /**
     * Read and cleared inside the synchronized stopHeart, so the check and the reset happen
     * together.
     */
    private boolean heartRunning;

    @Inject
    public AccountDataManager(RetrofitHelper retrofitHelper, DatabaseHelper databaseHelper,
                              PreferencesHelper preferencesHelper) {
        super(retrofitHelper, databaseHelper, preferencesHelper);
    }

    public String getUserUid() {
        // Prefers the uid of the stored account's user. It falls back to the "account_uid"
        // preference, which onSignedIn writes and onLogout removes.
        AccountBean account = getAccount();
        return account != null && account.getUser() != null ? account.getUser().getUid()
                : mPreferencesHelper.getStringValue("account_uid");
    }

    public String getUserSid() {
        // Same pattern as getUserUid, falling back to the "account_sid" preference when the stored
        // account has no sid.
        AccountBean account = getAccount();
        return account != null && account.getSid() != null ? account.getSid()
                : mPreferencesHelper.getStringValue("account_sid");
    }

    /**
     * The phone last used to sign in.
     */
    public String getPhone() {
        // The "last_phone" preference is checked first. onLogout never removes it, so the phone
        // survives a sign-out.
        String phone = mPreferencesHelper.getStringValue("last_phone");
        AccountManager accountManager = AccountStore.accountManager(mRetrofitHelper.getContext());
        // TextUtils.isEmpty covers both null and "". In either case the AccountManager's copy is
        // used, which onSignedIn saves with the same phone.
        if (TextUtils.isEmpty(phone) && accountManager != null) {
            phone = accountManager.getLastPhone();
        }
        return phone;
    }

    public CompanyInfoBean getVerificationStatus() {
        AccountBean account = getAccount();
        // Null when no account is stored, not an empty CompanyInfoBean.
        return account == null ? null : account.getCompanyInfo();
    }

    // ------------------------------------------------------------------------------------------
    // sign-in

    public Observable<VerifyCodeResponse> getVerifyCode(String phone, int type) {
        return mRetrofitHelper.request(new AuthVerifyCodeRequest(phone, type), VerifyCodeResponse.class)
                .compose(RxUtil.<VerifyCodeResponse>handleResult())
                .compose(RxUtil.<VerifyCodeResponse>rxSchedulerHelper());
    }

    /**
     * Signs in with the phone and the MD5 of the password.
     */
    public Observable<AccountResponse> login(final String phone, String md5Password) {
        // The password is sent as given: here the caller hashes it, whereas register, forgetPwd
        // and modifyPwd hash their plain passwords themselves. The map sits before handleResult,
        // so onSignedIn stores the session from whatever reply arrives before handleResult sees
        // the response.
        return mRetrofitHelper.request(new AuthAccessTokenPwdRequest(phone, md5Password))
                .map(new Func1<JSONObject, AccountResponse>() {
                    @Override
                    public AccountResponse call(JSONObject json) {
                        AccountResponse response = onSignedIn(json, phone);
                        // Called after onSignedIn has stored the account, so LoginEvent is posted
                        // only once the local state is written.
                        onLoginFinished(response);
                        return response;
                    }
                })
                .compose(RxUtil.<AccountResponse>handleResult())
                .compose(RxUtil.<AccountResponse>rxSchedulerHelper());
    }

    /**
     * Signs up: the verify code signs the new user in, then the password is set.
     */
    public Observable<AccountResponse> register(String phone, String password, String code) {
        // The argument order is (phone, password, code), while forgetPwd takes (phone, code,
        // password), so callers must mind which is which.
        return signInAndSetPassword(phone, code, VERIFY_TYPE_SIGN_UP, password);
    }

    /**
     * Resets a forgotten password: the verify code signs the user in, then the new password is set.
     */
    public Observable<AccountResponse> forgetPwd(String phone, String code, String password) {
        return signInAndSetPassword(phone, code, VERIFY_TYPE_RESET, password);
    }

    private Observable<AccountResponse> signInAndSetPassword(final String phone, String code, int type,
                                                             final String password) {
        // Two requests chained by flatMap. The verify-code sign-in runs first and onSignedIn
        // stores its session, so the new-password request that follows runs after the session is
        // saved.
        return mRetrofitHelper.request(new AuthAccessTokenVerifyCodeRequest(phone, code, type))
                .flatMap(new Func1<JSONObject, Observable<AccountResponse>>() {
                    @Override
                    public Observable<AccountResponse> call(JSONObject json) {
                        final AccountResponse response = onSignedIn(json, phone);
                        // The plain password is hashed here with Md5 before it is sent.
                        return mRetrofitHelper.request(new UsersNewPasswordRequest(Md5.md5String(password)))
                                .map(new Func1<JSONObject, AccountResponse>() {
                                    @Override
                                    public AccountResponse call(JSONObject reply) {
                                        // LoginEvent waits for the password reply. The response
                                        // built from the first reply is returned; the second
                                        // reply's content is ignored.
                                        onLoginFinished(response);
                                        return response;
                                    }
                                });
                    }
                })
                .compose(RxUtil.<AccountResponse>handleResult())
                .compose(RxUtil.<AccountResponse>rxSchedulerHelper());
    }

    /**
     * Keeps the session the reply opens (token in the app's AccountManager, account in the local
     * store, uid/sid/phone in preferences) and answers the account. A reply that already carries
     * an "account" object keeps it; otherwise it is built from the reply's profile.
     */
    private AccountResponse onSignedIn(JSONObject json, String phone) {
        Context context = mRetrofitHelper.getContext();
        NormenexApplication app = NormenexApplication.from(context);
        // A null session (nothing parsed) skips saveAccount, but the phone below is still saved.
        Account session = app.getJsonManager().parseAccountInfo(json);
        AccountManager accountManager = app.getAccountManager();
        if (session != null) {
            accountManager.saveAccount(session);
        }
        accountManager.saveLastPhone(phone);

        AccountBean account = null;
        JSONObject accountJson = json.optJSONObject("account");
        if (accountJson != null) {
            // A ready "account" object in the reply wins. The session-built account below is only
            // a fallback when the reply has none.
            account = gson.fromJson(accountJson.toString(), AccountBean.class);
        }
        if (account == null && session != null) {
            account = AccountStore.fromSession(session, phone, null);
        }
        if (account != null) {
            readAccountExtras(json, account);
            // Fills gaps only: a uid from the user, and the session's access token as the sid,
            // each used only when the account lacks its own.
            if (account.getUid() == null && account.getUser() != null) {
                account.setUid(account.getUser().getUid());
            }
            if (account.getSid() == null && session != null) {
                account.setSid(session.getAccessToken());
            }
            // The uid and sid are mirrored into preferences so getUserUid and getUserSid still
            // answer when the stored account has none.
            AccountStore.set(account, mDatabaseHelper);
            mPreferencesHelper.setStringValue("account_uid", account.getUid());
            mPreferencesHelper.setStringValue("account_sid", account.getSid());
        }
        // Written even when no account could be built, so getPhone reflects the last attempt that
        // produced a reply.
        mPreferencesHelper.setStringValue("last_phone", phone);
        return toAccountResponse(json, account);
    }

    private void onLoginFinished(AccountResponse response) {
        // No account means no LoginEvent, although the session and phone may already be saved.
        if (response.getAccount() != null) {
            EventBusUtil.post(new LoginEvent(response.getAccount().getUser(), true));
        }
    }

    /**
     * Balance, contract count and bicycle deposit state, when the reply carries them.
     */
    private void readAccountExtras(JSONObject json, AccountBean account) {
        // The has() check keeps the old value when the key is missing. optDouble also falls back
        // to the current balance when the value is not a number. For example, "balance": "3.5"
        // becomes 3.5f, while "balance": "x" leaves it unchanged.
        if (json.has("balance")) {
            account.setBalance((float) json.optDouble("balance", account.getBalance()));
        }
        if (json.has("contract_count")) {
            account.setContractCount(json.optInt("contract_count", account.getContractCount()));
        }
        JSONObject bicycle = json.optJSONObject("bicycle");
        if (bicycle != null) {
            // Replaces the bicycle state only when the reply carries a "bicycle" object; otherwise
            // the account's existing value stays.
            account.setBicycle(gson.fromJson(bicycle.toString(), BicycleVerify.class));
        }
    }

    private AccountResponse toAccountResponse(JSONObject json, AccountBean account) {
        JSONObject flat = new JSONObject();
        try {
            // The code defaults to 0 when the reply has none. A null msg makes org.json drop the
            // key rather than store null.
            flat.put("code", json.optInt("code", 0));
            flat.put("msg", json.optString("msg", null));
            // Without an account the flat reply carries only code and msg, so the parsed
            // AccountResponse has no account, and onLoginFinished then posts nothing.
            if (account != null) {
                flat.put("uid", account.getUid());
                flat.put("sid", account.getSid());
                flat.put("account", new JSONObject(gson.toJson(account)));
            }
        } catch (JSONException e) {
            // On a JSONException the keys already put are kept and still parsed below.
            e.printStackTrace();
        }
        return mRetrofitHelper.parse(flat, AccountResponse.class);
    }

    public Observable<MsgResponse> modifyPwd(String oldPassword, String newPassword) {
        // Both passwords are hashed before sending, the same way signInAndSetPassword hashes the
        // new one.
        return mRetrofitHelper.request(new UsersModifyPasswordRequest(Md5.md5String(oldPassword),
                Md5.md5String(newPassword)), MsgResponse.class)
                .compose(RxUtil.<MsgResponse>handleResult())
                .compose(RxUtil.<MsgResponse>rxSchedulerHelper());
    }

    public Observable<MsgResponse> signOut() {
        // Only the server request; it does not touch local state. Clearing the token, store and
        // preferences is onLogout's job.
        return mRetrofitHelper.request(new AccountSignOutRequest(), MsgResponse.class)
                .compose(RxUtil.<MsgResponse>handleResult())
                .compose(RxUtil.<MsgResponse>rxSchedulerHelper());
    }

    /**
     * Ends the session on this device: the app's token, the stored account and what belongs to it.
     */
    public void onLogout() {
        // The steps run in order: heart beat stopped, app token dropped, stored account and
        // uid/sid preferences cleared, then LogoutEvent posted, so listeners see the cleared
        // state. "last_phone" is kept.
        stopHeart();
        AccountManager accountManager = AccountStore.accountManager(mRetrofitHelper.getContext());
        if (accountManager != null) {
            accountManager.logout();
        }
        AccountStore.clear(mDatabaseHelper);
        mPreferencesHelper.remove("account_uid");
        mPreferencesHelper.remove("account_sid");
        EventBusUtil.post(new LogoutEvent());
    }

    // ------------------------------------------------------------------------------------------
    // profile

    /**
     * Reloads the profile and answers the updated account.
     */
    public Observable<ProfileResponse> refreshProfile() {
        return mRetrofitHelper.request(new BasicInfoRequest())
                .map(new Func1<JSONObject, ProfileResponse>() {
                    @Override
                    public ProfileResponse call(JSONObject json) {
                        // As in login, onProfile runs before handleResult, so the stored account
                        // is updated from any reply that arrives.
                        return onProfile(json);
                    }
                })
                .compose(RxUtil.<ProfileResponse>handleResult())
                .compose(RxUtil.<ProfileResponse>rxSchedulerHelper());
    }

    private ProfileResponse onProfile(JSONObject json) {
        // The account stored before this reply. It supplies the phone when the reply has only
        // profile fields, and the sid when the new account has none.
        AccountBean previous = getAccount();
        AccountBean account = null;
        JSONObject accountJson = json.optJSONObject("account");
        if (accountJson != null) {
            account = gson.fromJson(accountJson.toString(), AccountBean.class);
        } else {
            NormenexApplication app = NormenexApplication.from(mRetrofitHelper.getContext());
            BasicInfo info = app.getJsonManager().parseBasicInfo(json);
            AccountManager accountManager = app.getAccountManager();
            Account session = accountManager.getAccount();
            // Building from the profile needs both a parsed BasicInfo and a current session. If
            // either is missing, account stays null and nothing local is written.
            if (info != null && session != null) {
                accountManager.saveProfileInfo(info);
                session.setProfile(info);
                // The phone comes from the previous account's user mobile, or from
                // AccountManager's last phone when there was no previous account or user.
                account = AccountStore.fromSession(session, previous == null || previous.getUser() == null
                        ? accountManager.getLastPhone() : previous.getUser().getMobile(), previous);
            }
        }
        if (account != null) {
            readAccountExtras(json, account);
            if (account.getUid() == null && account.getUser() != null) {
                account.setUid(account.getUser().getUid());
            }
            if (account.getSid() == null && previous != null) {
                account.setSid(previous.getSid());
            }
            AccountStore.set(account, mDatabaseHelper);
            // The refresh time is stamped only when an account was actually stored.
            mPreferencesHelper.setLongValue("last_refresh_profile_stamp", System.currentTimeMillis());
            EventBusUtil.post(new AccountEvent(account));
        }
        JSONObject flat = new JSONObject();
        try {
            // The code is set to 0 here rather than copied from the reply.
            flat.put("code", 0);
            flat.put("msg", json.optString("msg", null));
            if (account != null) {
                flat.put("account", new JSONObject(gson.toJson(account)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mRetrofitHelper.parse(flat, ProfileResponse.class);
    }

    /**
     * Saves the quiet hours; answers true once the server took them.
     */
    public Observable<Boolean> setQuiet(final SettingBean.Quiet quiet) {
        return mRetrofitHelper.request(new QuietProfileRequest(quiet.getEnable(), quiet.getStart(), quiet.getEnd()),
                DataResponse.class)
                .compose(RxUtil.<DataResponse>handleResult())
                .map(new Func1<DataResponse, Boolean>() {
                    @Override
                    public Boolean call(DataResponse response) {
                        AccountBean account = getAccount();
                        if (account != null) {
                            // When the stored account has no settings, a new SettingBean is
                            // created, so the quiet hours are never dropped. With no stored
                            // account nothing is saved, yet true is still returned.
                            SettingBean setting = account.getSetting() == null ? new SettingBean() : account.getSetting();
                            setting.setQuiet(quiet);
                            account.setSetting(setting);
                            AccountStore.set(account, mDatabaseHelper);
                        }
                        return true;
                    }
                })
                .compose(RxUtil.<Boolean>rxSchedulerHelper());
    }

    // ------------------------------------------------------------------------------------------
    // company verification

    /**
     * Asks to verify the user as staff of a company (the company mail the user typed).
     */
    public Observable<VerifyResponse> verifyCompany(final String companyId) {
        // The argument is passed into the request as given; no local check is made on it.
        return mRetrofitHelper.request(new VerifyAccountCompanyRequest(companyId), VerifyResponse.class)
                .compose(RxUtil.<VerifyResponse>handleResult())
                .map(new Func1<VerifyResponse, VerifyResponse>() {
                    @Override
                    public VerifyResponse call(VerifyResponse response) {
                        AccountBean account = getAccount();
                        // The stored account changes only when the server returned company info.
                        // The response is returned either way.
                        if (account != null && response.getCompanyInfo() != null) {
                            account.setCompanyInfo(response.getCompanyInfo());
                            AccountStore.set(account, mDatabaseHelper);
                        }
                        return response;
                    }
                })
                .compose(RxUtil.<VerifyResponse>rxSchedulerHelper());
    }

    /**
     * Withdraws the company verification; answers true once the server did.
     */
    public Observable<Boolean> resetVerification() {
        return mRetrofitHelper.request(new CancelCompanyRequest(), DataResponse.class)
                .compose(RxUtil.<DataResponse>handleResult())
                .map(new Func1<DataResponse, Boolean>() {
                    @Override
                    public Boolean call(DataResponse response) {
                        AccountBean account = getAccount();
                        if (account != null) {
                            // The local company info is cleared only after handleResult has let
                            // the server reply through.
                            account.setCompanyInfo(null);
                            AccountStore.set(account, mDatabaseHelper);
                        }
                        return true;
                    }
                })
                .compose(RxUtil.<Boolean>rxSchedulerHelper());
    }

    // ------------------------------------------------------------------------------------------
    // heart beat

    public synchronized void stopHeart() {
        // stop() runs only when a manager exists and the flag says it is running. The flag is
        // cleared on every call, so calling this twice is harmless.
        if (heartManager != null && heartRunning) {
            heartManager.stop();
        }
        heartRunning = false;
    }
}
