/*
 * Drives the older settings screen through Robolectric against one backend built for the whole
 * class, covering a password reset, a phone binding for an account made through the Weibo sign-in
 * call, and sign-out. Each test gets a current user (by the older sign-in, or by writing the user
 * JSON by hand), starts the screen with an explicit Intent, then taps and types through the Steps
 * helpers. It waits on toasts, field errors or backend state. The backend is static and shared, so
 * accounts, passwords and recorded SMS codes carry over from one test to the next.
 */
package cn.com.calvelor.www.setting;

import static cn.com.calvelor.www.activity.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import cn.com.calvelor.www.App;
import cn.com.calvelor.www.R;
import cn.com.calvelor.www.TestBackend;
import cn.com.calvelor.www.activity.RealClock;
import cn.com.calvelor.www.core.NormenexApplication;
import cn.com.calvelor.www.model.Account;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

/** The older settings screen (setting/SettingActivity), started by an explicit Intent after the older sign-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * The Robolectric application, used to build the Intents and to reach the account manager.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Rule
    public final RealClock clock = new RealClock();

    private static Backend backend;

    @BeforeClass
    public static void backend() {
        backend = TestBackend.fresh();
    }

    /**
     * Each call starts a new instance of the screen; a test keeps the returned Activity to find
     * its views.
     */
    private Activity settings() throws Exception {
        return start(new Intent(context, SettingActivity.class));
    }


    @Test
    public void resetPasswordLetsTheAccountSignInWithTheNewOne() throws Exception {
        // Signing in with the current password first is what makes the screen show this account's
        // number, checked just below.
        olderSignIn("13900000000", "654321");
        Activity settings = settings();
        assertEquals("13900000000", ((android.widget.TextView) settings.findViewById(R.id.phoneNumberText)).getText().toString());
        tap(settings.findViewById(R.id.resetPasswordBtn));
        // Gives the reset form 100 ms to appear before its fields are typed into.
        pass(100);
        type(settings, R.id.newPasswordEdit, "newpass1");
        type(settings, R.id.confirmPasswordEdit, "newpass2");
        // With the two entries different ("newpass1" against "newpass2"), submitting must be
        // refused with the mismatch error set on the confirmation field.
        tap(settings.findViewById(R.id.btn));
        assertEquals("两次输入的密码不一致", ((EditText) settings.findViewById(R.id.confirmPasswordEdit)).getError().toString());

        // Only the confirmation is retyped; the new-password field still holds "newpass1", so the
        // same submit now goes through.
        type(settings, R.id.confirmPasswordEdit, "newpass1");
        tap(settings.findViewById(R.id.btn));
        until("the change confirmed", () -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // Clearing the current user ends the session, so the sign-in below must really be accepted
        // by the backend with "newpass1".
        App.get().setCurrentUser("");
        olderSignIn("13900000000", "newpass1");
    }

    /** An account signed in by Weibo (made through the program's own call: the Weibo SDK is absent) binds a phone. */
    @Test
    public void anAccountWithoutAPhoneBindsOne() throws Exception {
        // Collects the result of the asynchronous call; await blocks until the callback has
        // delivered the account.
        Answer<Account> weibo = new Answer<Account>();
        NormenexApplication.from(context).getAccountManager().authAccessTokenWeibo("weibo-token-7788", "wb7788", "微博用户", weibo);
        Account account = weibo.await();
        // The user JSON is built by hand from the new account's uid and access token and holds no
        // phone number, which is what makes the bind-phone path apply.
        App.get().setCurrentUser("{\"_id\":\"" + account.getUid() + "\",\"name\":\"微博用户7788\",\"nickname\":\"微博用户7788\","
                + "\"access_token\":\"" + account.getTokenInfo().getAccessToken() + "\"}");

        Activity settings = settings();
        tap(settings.findViewById(R.id.bindPhone));
        pass(100);
        type(settings, R.id.bindPhoneNumber, "13800000000");
        tap(settings.findViewById(R.id.verifyCodeButton));
        // 13800000000 already belongs to another account here, so asking for a code must end in an
        // error on the number field.
        until("the refusal", () -> ((EditText) settings.findViewById(R.id.bindPhoneNumber)).getError() != null);
        assertEquals("该手机号已被其他账号绑定", ((EditText) settings.findViewById(R.id.bindPhoneNumber)).getError().toString());
        // A refused number must also get no SMS code recorded by the backend.
        assertNull(backend.store().lastSmsCode("13800000000"));

        type(settings, R.id.bindPhoneNumber, "13600000077");
        // The code button has to be enabled again before the second tap, or that tap would do
        // nothing.
        until("the code button back", () -> settings.findViewById(R.id.verifyCodeButton).isEnabled());
        tap(settings.findViewById(R.id.verifyCodeButton));
        until("the code sent", () -> backend.store().lastSmsCode("13600000077") != null);
        // The code is read back from the backend's store, so the test types exactly what the
        // server expects.
        type(settings, R.id.bindVerifyCode, backend.store().lastSmsCode("13600000077"));
        tap(settings.findViewById(R.id.commitButton));
        until("bound", () -> "手机号绑定成功".equals(ShadowToast.getTextOfLatestToast()));
        // After binding, the current user's name becomes the bound number and the phone-login flag
        // is set.
        assertEquals("13600000077", App.get().getCurrentUser().getName());
        assertTrue(App.get().getCurrentUser().isPhoneNumLogin());
    }

    @Test
    public void signOutEndsTheSession() throws Exception {
        olderSignIn("13800000000", "123456");
        // The token is kept before sign-out so it can be tried against the server afterwards.
        String token = App.get().getAccessToken();
        Activity settings = settings();
        tap(settings.findViewById(R.id.sign_out_button));
        // Sign-out finishes the screen; waiting on isFinishing is how the test knows it has run.
        until("signed out", settings::isFinishing);
        assertTrue(App.get().getCurrentUser().isAnonymous());
        // the stand-in no longer takes the old token
        java.net.HttpURLConnection call = (java.net.HttpURLConnection) new java.net.URL(backend.url() + "/users/missions").openConnection();
        // The request carries the token kept before sign-out; getResponseCode below is what
        // actually sends it.
        call.setRequestProperty("Authorization", "Bearer " + token);
        // A 401 shows the token was ended on the server, not only forgotten on the device.
        assertEquals(401, call.getResponseCode());
    }
}
