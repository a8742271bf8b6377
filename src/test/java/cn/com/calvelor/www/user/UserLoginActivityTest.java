/*
 * Robolectric tests of UserLoginActivity. They cover sign-in by password and by SMS code, a
 * refused password, a sign-up offered for an unknown number, Weibo sign-in without Weibo, and
 * access-token renewal. Each test types into fields and taps buttons through the Steps helpers,
 * then reads the outcome from App.get().getCurrentUser(), the latest toast or dialog, or the next
 * started activity. SMS codes are read back from backend.store(), which is also used to expire
 * tokens. The backend is prepared once per class, so accounts and tokens changed by one test
 * remain for the tests after it.
 */
package cn.com.calvelor.www.user;

import static cn.com.calvelor.www.activity.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NavUtils;

import cn.com.calvelor.www.App;
import cn.com.calvelor.www.R;
import cn.com.calvelor.www.TestBackend;
import cn.com.calvelor.www.account.MissionActivity;
import cn.com.calvelor.www.activity.MainActivity;
import cn.com.calvelor.www.activity.RealClock;
import cn.com.calvelor.www.common.http.BaseJsonObjectRequest;
import cn.com.calvelor.www.models.User;

import com.android.volley.Request;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

/** The older sign-in (UserLoginActivity), started as the older screens start it, against the stand-in's older API. */
@RunWith(RobolectricTestRunner.class)
public class UserLoginActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Rule
    public final RealClock clock = new RealClock();

    private static Backend backend;

    @BeforeClass
    public static void backend() {
        backend = TestBackend.fresh();
    }

    /** As RegularBusDetailActivity and the vote list open it: back to the screen that asked. */
    private Activity login() throws Exception {
        Intent intent = new Intent(context, UserLoginActivity.class);
        // The "ParentActivityClass" extra names the screen to return to; the password test checks
        // that MainActivity is started next.
        intent.putExtra("ParentActivityClass", MainActivity.class);
        return start(intent);
    }



    @Test
    public void signInByPasswordKeepsTheOlderScreensUser() throws Exception {
        Activity login = login();
        type(login, R.id.loginPhoneNumber, "13800000000");
        type(login, R.id.loginPassword, "123456");
        tap(login.findViewById(R.id.loginButton));
        // A successful sign-in finishes the screen, so finishing is the signal awaited.
        until("signed in", login::isFinishing);
        User user = App.get().getCurrentUser();
        assertFalse(user.isAnonymous());
        assertEquals("10001", user.getId());
        assertEquals("张晓明", user.getNickname());
        // Both tokens must be present; the refresh token is what the renewal tests rely on.
        assertTrue(user.getAccessToken() != null && user.getRefreshToken() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() throws Exception {
        Activity login = login();
        type(login, R.id.loginPhoneNumber, "13800000000");
        // The password differs from the accepted "123456" by one trailing digit.
        type(login, R.id.loginPassword, "1234567");
        tap(login.findViewById(R.id.loginButton));
        until("the refusal", () -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refusal leaves the screen open and the user anonymous.
        assertFalse(login.isFinishing());
        assertTrue(App.get().getCurrentUser().isAnonymous());
    }

    /** Started without a parent class (as the older root did), it leaves Up to its manifest parent, the program's MainActivity. */
    @Test
    public void signInBySmsCodeGoesUpToTheMainScreen() throws Exception {
        Activity login = start(new Intent(context, UserLoginActivity.class));
        // Switches the form to code sign-in; the 100 ms pause lets the switch apply before the
        // number is typed.
        tap(login.findViewById(R.id.verifyCodeLoginButton));
        pass(100);
        type(login, R.id.loginPhoneNumber, "13900000000");
        tap(login.findViewById(R.id.verifyCodeButton));
        // The sent code is read from the backend store rather than predicted.
        until("the code sent", () -> backend.store().lastSmsCode("13900000000") != null);
        type(login, R.id.loginVerifyCode, backend.store().lastSmsCode("13900000000"));
        tap(login.findViewById(R.id.loginButton));
        until("signed in", () -> !App.get().getCurrentUser().isAnonymous());
        assertEquals("李静", App.get().getCurrentUser().getNickname());
        // exitLogin went Up (NavUtils) without throwing: the manifest names the parent
        pass(200);
        // getParentActivityIntent reads the manifest's parent entry, which is what makes Up
        // succeed when no parent extra is given.
        assertEquals(MainActivity.class.getName(), NavUtils.getParentActivityIntent(login).getComponent().getClassName());
    }

    @Test
    public void anUnknownMobileIsOfferedSignUpWhichSignsTheNewAccountIn() throws Exception {
        Activity login = login();
        tap(login.findViewById(R.id.verifyCodeLoginButton));
        pass(100);
        type(login, R.id.loginPhoneNumber, "13700000099");
        tap(login.findViewById(R.id.verifyCodeButton));
        // For an unknown number the screen shows a dialog offering sign-up; its button is found by
        // its text in the dialog's views.
        until("the sign-up offer", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        tap(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "注册"));
        pass(100);

        // The sign-up form has its own fields, so the number is typed again there.
        type(login, R.id.registerPhoneNumber, "13700000099");
        tap(login.findViewById(R.id.verifyCodeButton));
        until("the code sent", () -> backend.store().lastSmsCode("13700000099") != null);
        type(login, R.id.registerVerifyCode, backend.store().lastSmsCode("13700000099"));
        type(login, R.id.registerNickname, "小周");
        type(login, R.id.registerPassword, "qwerty1");
        type(login, R.id.registerConfirmPassword, "qwerty1");
        tap(login.findViewById(R.id.registerButton));
        until("signed up", login::isFinishing);
        assertEquals("小周", App.get().getCurrentUser().getNickname());
        // A new account's name is the mobile number it was registered with.
        assertEquals("13700000099", App.get().getCurrentUser().getName());
    }

    @Test
    public void weiboSignInEndsWithoutAnAccountWhenWeiboIsAbsent() throws Exception {
        Activity login = login();
        tap(login.findViewById(R.id.sinaLoginButton));
        pass(300);
        // Without Weibo installed, no dialog may be left showing, the screen stays open, and no
        // one is signed in.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(login.isFinishing());
        assertTrue(App.get().getCurrentUser().isAnonymous());
    }

    /** An expired access token: the screen's call gets 401 and LoginUtils gets a new one with the refresh token. */
    @Test
    public void anExpiredTokenIsRenewedWithTheRefreshToken() throws Exception {
        Activity login = login();
        type(login, R.id.loginPhoneNumber, "13800000000");
        type(login, R.id.loginPassword, "123456");
        tap(login.findViewById(R.id.loginButton));
        until("signed in", login::isFinishing);
        String first = App.get().getAccessToken();
        // After this, calls with the current access token get 401, which forces the refresh path.
        backend.store().expireAccessTokens("13800000000");

        Activity expired = start(new Intent(context, MissionActivity.class));
        // Renewal is detected by the stored access token changing from the one saved just before
        // expiry.
        until("a new token", () -> App.get().getAccessToken() != null && !first.equals(App.get().getAccessToken()));
        assertNotEquals(first, App.get().getAccessToken());
        assertFalse(App.get().getCurrentUser().isAnonymous());
        // back first: the screen's stop cancels the requests of its kind, a new screen's among them
        expired.finish();
        Activity missions = start(new Intent(context, MissionActivity.class));
        // The second screen is judged by a text appearing, which needs its requests to be answered
        // with the renewed token.
        shown(missions, "完善个人资料");
    }

    /** More calls get 401 at once than the queue has threads: the one refresh still serves them all. */
    @Test
    public void manyCallsWithAnExpiredTokenAllGetThrough() throws Exception {
        olderSignIn("13800000000", "123456");
        backend.store().expireAccessTokens("13800000000");

        AtomicInteger answered = new AtomicInteger();
        // The loop count of five must match the count awaited at the end.
        for (int i = 0; i < 5; i++) {
            // Caching is off so each request reaches the network. Errors are ignored, so a failed
            // call simply never counts and the wait does not succeed.
            App.get().getRequestQueue().add(new BaseJsonObjectRequest(Request.Method.GET, "/users/missions", null,
                    response -> answered.incrementAndGet(), error -> { }).setShouldCache(false));
        }
        until("every call answered", () -> answered.get() == 5);
    }
}
