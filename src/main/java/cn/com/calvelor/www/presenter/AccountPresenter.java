/*
 * Connects the account screen to account services. Attaching migrates old account data, joins the
 * event bus for login and logout events, and registers for push messages when a user with a uid is
 * present; detaching leaves the bus. Push tokens flow from the token listener to uploadPushToken
 * and into preferences. Heartbeat, account lookup and update checks delegate to
 * AccountDataManager, and the profile is refreshed only when refreshProfileIfStale finds the
 * stored stamp stale.
 */
package cn.com.calvelor.www.presenter;

import android.content.Context;
import android.text.TextUtils;

import cn.com.calvelor.www.base.BaseActivity;
import cn.com.calvelor.www.base.BaseApplication;
import cn.com.calvelor.www.base.BaseContractView;
import cn.com.calvelor.www.base.RxPresenter;
import cn.com.calvelor.www.data.local.PreferencesHelper;
import cn.com.calvelor.www.data.manager.AccountDataManager;
import cn.com.calvelor.www.data.model.AccountBean;
import cn.com.calvelor.www.data.model.UserBean;
import cn.com.calvelor.www.data.remote.DataResponse;
import cn.com.calvelor.www.http.response.ProfileResponse;
import cn.com.calvelor.www.ui.event.LoginEvent;
import cn.com.calvelor.www.ui.event.LoginEventHandler;
import cn.com.calvelor.www.ui.event.LogoutEvent;
import cn.com.calvelor.www.ui.event.LogoutEventHandler;
import cn.com.calvelor.www.util.CheckUpdateUtil;
import cn.com.calvelor.www.util.EventBusUtil;
import cn.com.calvelor.xgpush.XgPushHelper;

import javax.inject.Inject;

import rx.functions.Action1;

public class AccountPresenter extends RxPresenter<AccountContract.AccountContractView> implements AccountContract.AccountContractPresenter, LoginEventHandler, LogoutEventHandler {
    private AccountDataManager accountDataManager;
    private PreferencesHelper preferencesHelper;


    @Inject
    AccountPresenter(AccountDataManager accountDataManager, PreferencesHelper preferencesHelper) {
        this.accountDataManager = accountDataManager;
        this.preferencesHelper = preferencesHelper;
    }

    @Override
    public void attachView(BaseContractView view, Context context) {
        super.attachView(view, context);

        handleOldAccount();
        EventBusUtil.register(this);
        AccountDataManager dataManager = BaseApplication.getAppComponent().accountDataManager();
        // Push registration needs a logged-in user; without an account or with an empty uid it is
        // left to onLoginEvent.
        if (dataManager != null && dataManager.getAccount() != null) {
            UserBean user = dataManager.getAccount().getUser();
            if (user != null && !TextUtils.isEmpty(user.getUid())) {
                XgPushHelper.register(mContext, pushTokenListener);
            }
        }
    }

    @Override
    public void detachView() {
        EventBusUtil.unregister(this);
        super.detachView();
    }

    /**
     * Created with the presenter, so the same listener object is passed on every register call. An
     * empty token is dropped; a non-empty one is uploaded only while a user with a uid exists, but
     * is stored either way.
     */
    private XgPushHelper.OnTokenListener pushTokenListener = new XgPushHelper.OnTokenListener() {
        @Override
        public void onTokenReceived(Context context, String s) {
            if (!TextUtils.isEmpty(s)) {
                AccountDataManager dataManager = BaseApplication.getAppComponent().accountDataManager();
                if (dataManager != null && dataManager.getAccount() != null) {
                    UserBean user = dataManager.getAccount().getUser();
                    if (user != null && !TextUtils.isEmpty(user.getUid())) {
                        uploadPushToken(s);
                    }
                }
                // Saved under xg_token even when no user is logged in, so preferences keep the
                // latest token received.
                BaseApplication.getAppComponent().preferencesHelper().setStringValue("xg_token", s);
            }
        }
    };

    private void handleOldAccount() {
        accountDataManager.handleOldAccountInfo(mContext);
    }

    @Override
    public void stopHeart() {
        accountDataManager.stopHeart();
    }

    @Override
    public void startHeart() {
        accountDataManager.startHeart();
    }


    @Override
    public AccountBean getAccount() {
        return accountDataManager.getAccount();
    }

    /**
     * The success result is ignored here; only failures are handled, through
     * handleNetworkThrowable.
     */
    private void refreshProfile() {
        accountDataManager.refreshProfile().subscribe(new Action1() {
            @Override
            public void call(Object o) {
                onProfileRefreshed((ProfileResponse) o);
            }

            public void onProfileRefreshed(ProfileResponse profileResponse) {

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

    /**
     * Empty or null tokens skip the request. Upload failures are only printed, and the success
     * response is unused.
     */
    @Override
    public void uploadPushToken(String token) {
        if (!TextUtils.isEmpty(token)) {
            accountDataManager.setPushToken(token).subscribe(new Action1() {
                @Override
                public void call(Object o) {
                    onPushTokenUploaded((DataResponse) o);
                }

                public void onPushTokenUploaded(DataResponse dataResponse) {

                }

            }, new Action1() {
                @Override
                public void call(Object o) {
                    onPushTokenError((Throwable) o);
                }

                public void onPushTokenError(Throwable throwable) {
                    throwable.printStackTrace();
                }
            });
        }
    }

    @Override
    public void refreshProfileIfStale() {
        // Example: a stamp from 25 hours ago gives a gap of 90,000,000 ms, above 86,400,000, so
        // the profile refreshes; 23 hours gives 82,800,000 and nothing happens.
        long stamp = preferencesHelper.getLongValue("last_refresh_profile_stamp");
        long currentTime = System.currentTimeMillis();
        // refresh when the last refresh is more than a day old and a session exists
        if (currentTime - stamp > 86400000L && preferencesHelper.getStringValue("account_sid") != null) {
            refreshProfile();
        }
    }

    /**
     * mView is cast to BaseActivity, so the attached view must be one or a ClassCastException
     * follows; only the constructor is called and the instance is not kept.
     */
    @Override
    public void checkUpdate() {
        new CheckUpdateUtil(mContext, (BaseActivity) mView, accountDataManager);
    }

    /**
     * Logging out stops push delivery; logging in registers again with the same token listener,
     * which then uploads the new token.
     */
    @Override
    public void onLogoutEvent(LogoutEvent logoutEvent) {
        XgPushHelper.unregister(mContext);
    }

    @Override
    public void onLoginEvent(LoginEvent loginEvent) {
        XgPushHelper.register(mContext, pushTokenListener);
    }
}
