/*
 * Hosts account fragments in one container and runs the Sina Weibo OAuth path. onCreate picks a
 * starting fragment and registers on the event bus for AccountEvent and SinaEvent. A SinaEvent of
 * type begin starts authorizeSina; its listener passes the uid and keys to authWithWeiboToken, and
 * accountListener then either pushes the attach-info fragment for type 1 accounts or posts
 * complete. The last AccountEvent status is kept in accountStatus, which decides both the result
 * set on completion and what is posted when the activity stops while finishing.
 */
package cn.com.calvelor.www.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.core.AttachData;
import cn.com.calvelor.www.core.NormenexActivity;
import cn.com.calvelor.www.core.NormenexError;
import cn.com.calvelor.www.core.NormenexRequestListener;
import cn.com.calvelor.www.event.AccountEvent;
import cn.com.calvelor.www.event.SinaEvent;
import cn.com.calvelor.www.fragment.UserSignAttachInfoFragment;
import cn.com.calvelor.www.fragment.UserSignInFragment;
import cn.com.calvelor.www.fragment.UserSignMainFragment;
import cn.com.calvelor.www.fragment.UserSignUpFragment;
import cn.com.calvelor.www.model.Account;
import cn.com.calvelor.www.model.BasicInfo;
import cn.com.calvelor.www.presenter.ShuttlePresenter;
import cn.com.calvelor.www.utils.NormenexViewUtils;

import com.google.common.eventbus.Subscribe;
import com.litesuits.common.utils.ToastUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;

import halo.views.halo.HaloProgressDialog;

import yolu.tools.log.L;

public class UserSignActivity extends NormenexActivity {

    /**
     * Intent extra key naming the fragment class to show first; the value is passed to
     * Fragment.instantiate as a class name, for example USER_SIGN_UP or USER_SIGN_IN.
     */
    public final static String USER_SIGN_FRAGMENT_INTENT = "user_sign_fragment";
    public final static String USER_SIGN_UP = UserSignUpFragment.class.getName();
    public final static String USER_SIGN_IN = UserSignInFragment.class.getName();

    /**
     * Last status received from any AccountEvent; it stays unknown until one arrives and decides
     * what onStop posts on exit.
     */
    private AccountEvent.AccountStatus accountStatus = AccountEvent.AccountStatus.unknown;
    /**
     * Set only by authorizeSina; while it is null, onActivityResult forwards nothing.
     */
    private UMSocialService socialService;
    /**
     * Single dialog shared by every loading step; it is null before the first loadingDialog call
     * and after each cancelLoadingDialog.
     */
    private HaloProgressDialog progressDialog;
    private L logger;
    private ShuttlePresenter shuttlePresenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inherited flag set to false for this screen; its effect lies in the base class.
        finishWhenTokenInvalidate = false;
        setContentView(R.layout.activity_simple_content);
        logger = L.get(getClass().getName());

        //未指定Fragment时，根据是否已有账号选择登录主页或登录页
        String frag = getIntent().getStringExtra(USER_SIGN_FRAGMENT_INTENT);

        if (frag == null) {
            if (getAccountManager().getAccount() == null)
                frag = UserSignMainFragment.class.getName();
            else
                frag = UserSignInFragment.class.getName();
        }

        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a duplicate.
        if (savedInstanceState == null) {
            Fragment fragment = Fragment.instantiate(this, frag);
            // The starting fragment is placed on the back stack too, so a count of 1 means only it
            // is showing; onOptionsItemSelected and onBackPressed both rely on that.
            getSupportFragmentManager().beginTransaction().replace(R.id.activity_simple_content, fragment, frag).addToBackStack(null).commit();
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        View view = findViewById(android.R.id.content);
        if (view != null) {
            view.setBackgroundResource(R.color.blue_bg_dark);
        }

        // Registration lets both onEvent overloads receive posts from the shared bus, including
        // the AccountEvents this activity posts itself.
        getEventBus().register(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        switch (item.getItemId()) {
            case android.R.id.home:
                if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                    // Posting cancel also reaches this activity's own onEvent, which changes
                    // accountStatus from unknown to cancel, so onStop does not post a second
                    // cancel.
                    if (accountStatus == AccountEvent.AccountStatus.unknown)
                        getEventBus().post(new AccountEvent(AccountEvent.AccountStatus.cancel));
                    finish();
                } else {
                    // Only when going back from the second fragment to the first is the keyboard
                    // of the focused view hidden; deeper pops leave it as is.
                    if (getSupportFragmentManager().getBackStackEntryCount() == 2) {
                        View v = getCurrentFocus();
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        if (v != null) {
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        }
                    }
                    getSupportFragmentManager().popBackStack();
                }
                result = true;
                break;

            default:
                // Items other than home go to the base class.
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Records every status, then acts on two of them. complete sets RESULT_OK, deletes the shuttle
     * lines through a new ShuttlePresenter and finishes. gotAccessToken requests basic profile
     * info for basicInfoListener. Any other status only updates accountStatus.
     */
    @Subscribe
    public void onEvent(AccountEvent event) {
        final Intent intent = new Intent();
        accountStatus = event.getAccountStatus();

        switch (accountStatus) {
            case complete:
                logger.d("user signed now to finish, set result ok");
                // The intent carries no extras; callers learn of success only from RESULT_OK.
                setResult(RESULT_OK, intent);

                // 用户登录以后删除掉固定班线的请求
                shuttlePresenter = new ShuttlePresenter(this);
                shuttlePresenter.deleteShuttleLines();

                finish();
                break;

            case gotAccessToken:
                // The reply goes to basicInfoListener, which saves the profile but posts no
                // further event and does not finish.
                getAccountManager().getBasicInfo(basicInfoListener);
                break;

            default:

                break;
        }
    }

    @Override
    public void setBackable(boolean backable) {
        this.isBackable = backable;
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Only a real exit counts, not a move to the background. A weiboAccesstoken account that
        // never reached complete is logged out and signOut is posted; if no AccountEvent ever
        // arrived, cancel is posted. complete, cancel and other statuses post nothing.
        if (isFinishing()) {
            switch (accountStatus) {
                case weiboAccesstoken:
                    getAccountManager().logout();
                    getEventBus().post(new AccountEvent(AccountEvent.AccountStatus.signOut));
                    break;

                case unknown:
                    getEventBus().post(new AccountEvent(AccountEvent.AccountStatus.cancel));
            }
        }
    }

    @Subscribe
    public void onEvent(SinaEvent event) {
        // Only the begin type starts Weibo authorization; other types are ignored.
        switch (event.getType()) {
            case begin:
                authorizeSina();
                break;
        }
    }

    private void authorizeSina() {
        // A new service replaces socialService on every call, so onActivityResult consults the SSO
        // handler of the latest attempt.
        socialService = UMServiceFactory.getUMSocialService("com.umeng.share");
        socialService.getConfig().setSsoHandler(new SinaSsoHandler());
        socialService.doOauthVerify(this, SHARE_MEDIA.SINA, createAuthListener());
    }


    /**
     * Does nothing when no dialog exists; otherwise it cancels the dialog and drops the reference,
     * so the next loadingDialog builds a new one.
     */
    public void cancelLoadingDialog() {
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
    }

    /**
     * Reuses the current dialog and updates its style and title, and msgId 0 clears the title.
     * Example: onComplete sets the Weibo userinfo title, then authWithWeiboToken calls
     * loadingDialog(0, 0) on the same dialog, leaving it untitled.
     */
    public void loadingDialog(int style, int msgId) {
        if (progressDialog == null)
            progressDialog = new HaloProgressDialog(this);

        progressDialog.setProgressStyle(style);
        if (msgId != 0)
            progressDialog.setTitle(msgId);
        else
            progressDialog.setTitle(null);

        // show is skipped when the dialog is already up, so back-to-back calls only change the
        // visible dialog.
        if (!progressDialog.isShowing())
            progressDialog.show();
    }


    private SocializeListeners.UMAuthListener createAuthListener() {
        return new SocializeListeners.UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA media) {
                // Unless the activity is closing, any earlier dialog is dropped and a fresh one is
                // shown with the Weibo waiting title.
                if (!UserSignActivity.this.isFinishing()) {
                    cancelLoadingDialog();
                    loadingDialog(0, R.string.user_sign_weibo_waiting);
                }
            }

            @Override
            public void onError(SocializeException e, SHARE_MEDIA media) {
                // Errors and cancellations only remove the dialog; no message is shown.
                cancelLoadingDialog();
            }

            /**
             * 获取到了AccessToken之后，马上就请求服务器的服务用以换取成需要的accessToken
             */
            @Override
            public void onComplete(Bundle bundle, SHARE_MEDIA media) {
                if (!UserSignActivity.this.isFinishing()) {
                    // A bundle without a "uid" key gives a long toast; a blank or null uid gives a
                    // toast through NormenexViewUtils; both remove the dialog.
                    if (bundle != null && bundle.containsKey("uid")) {
                        String uid = bundle.getString("uid");
                        String openid = bundle.getString("expires_in");
                        String accessToken = bundle.getString("access_key");
                        if (uid != null && uid.trim().length() != 0) {
                            loadingDialog(0, R.string.user_sign_weibo_userinfo_waiting);
                            //注意。SINA。openid实际上是expires_in
                            authWithWeiboToken(accessToken, uid, openid);
                        } else {
                            cancelLoadingDialog();
                            NormenexViewUtils.showToast(UserSignActivity.this, getString(R.string.user_sign_error_fail_authed_by_weibo));
                        }
                    } else {
                        cancelLoadingDialog();
                        ToastUtil.getInstance().showToastLong(UserSignActivity.this, R.string.user_sign_error_fail_authed_by_weibo);
                    }
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA media) {
                cancelLoadingDialog();
            }

        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 将SSO授权结果交给对应的处理器
        if (socialService == null) {
            return;
        }
        // Results that arrive before authorizeSina has run are ignored by the early return above;
        // otherwise the handler registered for this request code receives them.
        UMSsoHandler ssoHandler = socialService.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }


    /**
     * Receives the server reply to the Weibo token exchange; when account is null it expects error
     * to be non-null.
     */
    private NormenexRequestListener<Account> accountListener = new NormenexRequestListener<Account>() {

        @Override
        public void onResponse(Account account, AttachData attach, NormenexError error) {
            // Replies that arrive once the activity is finishing are ignored entirely, dialog
            // included.
            if (!UserSignActivity.this.isFinishing()) {
                cancelLoadingDialog();
                if (account != null) {
                    UserSignAttachInfoFragment attachInfoFragment = new UserSignAttachInfoFragment();
                    NormenexViewUtils.showToast(UserSignActivity.this, getString(R.string.user_sign_authed_by_weibo));
                    // Type 1 posts weiboAccesstoken, which onEvent records so onStop logs out if
                    // the user leaves before the attach-info step completes. Other types post
                    // complete, which makes onEvent finish the activity.
                    if (account.getType() == 1) {
                        getEventBus().post(new AccountEvent(AccountEvent.AccountStatus.weiboAccesstoken));
                        //如果是新浪用户，那么需要补充信息
                        getSupportFragmentManager().beginTransaction().replace(R.id.activity_simple_content, attachInfoFragment, UserSignAttachInfoFragment.class.getName()).addToBackStack(null).commit();
                    } else {
                        //其他用户登录成功后，直接完成登录
                        getEventBus().post(new AccountEvent(AccountEvent.AccountStatus.complete));
                    }
                } else {
                    error.printStackTrace();
                    NormenexViewUtils.showToast(UserSignActivity.this, error.getMessage());
                }
            }
        }
    };

    /**
     * Used after gotAccessToken: it saves the returned profile, or prints and toasts the error,
     * which it expects to be non-null when basicInfo is null. It neither dismisses the dialog nor
     * finishes.
     */
    private NormenexRequestListener<BasicInfo> basicInfoListener = new NormenexRequestListener<BasicInfo>() {
        @Override
        public void onResponse(BasicInfo basicInfo, AttachData attachData, NormenexError error) {
            handleBasicInfo(basicInfo, attachData, error);
        }

        public void handleBasicInfo(BasicInfo basicInfo, AttachData attachData, NormenexError error) {
            if (basicInfo != null)
                getAccountManager().saveProfileInfo(basicInfo);
            else {
                error.printStackTrace();
                NormenexViewUtils.showToast(UserSignActivity.this, error.getMessage());
            }
        }
    };


    /**
     * Starts the exchange with an untitled dialog; accountListener cancels the dialog when the
     * reply arrives.
     */
    private void authWithWeiboToken(String accessToken, String id, String openid) {
        loadingDialog(0, 0);
        getAccountManager().authAccessTokenWeibo(accessToken, id, openid, accountListener);
    }

    @Override
    public void onBackPressed() {

        // With back disabled the press is swallowed. With one entry the activity finishes instead
        // of popping the starting fragment, which would leave the container empty. Unlike the home
        // path, no cancel is posted here; onStop posts it for an unknown status.
        if (isBackable) {
            if (getSupportFragmentManager().getBackStackEntryCount() == 1)
                finish();
            else
                super.onBackPressed();
        }

    }
}
