/*
 * Walks the sign screens from the my tab with the static Steps helpers. It covers sign-up by code,
 * a refused code for a registered number, password sign-in after a wrong attempt, Weibo sign-in
 * without the service, a password reset, and the screens' labels and password masking. Tests that
 * sign up take a freshMobile number so they do not collide, while the others use an account the
 * backend is seeded with. No RealClock rule is declared here; waits go through settle or an idle
 * of the main looper.
 */
package cn.com.calvelor.www.fragment;

import static cn.com.calvelor.www.activity.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.TextView;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.TestBackend;

import halo.views.halo.HaloProgressDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Sign up, sign in by password and by Weibo, forgotten password: from the my tab, as a user does. */
@RunWith(RobolectricTestRunner.class)
public class UserSignTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void backend() {
        TestBackend.fresh();
    }

    /**
     * Signed in means the my tab's sign entry is GONE and the given name appears somewhere in the
     * screen's text.
     */
    private static void assertSignedIn(Activity main, String name) {
        assertEquals(View.GONE, main.findViewById(R.id.my_profile_to_sign).getVisibility());
        assertTrue(describe(main), describe(main).contains(name));
    }

    @Test
    public void signUpByCodeThenPasswordSignsTheNewAccountIn() throws Exception {
        String mobile = freshMobile();
        Activity main = signedUp(context, mobile, "abcdef");
        // A new account's name is the prefix plus the mobile from index 7 on. For example,
        // 13900001234 gives 1234, its last four digits.
        assertSignedIn(main, "用户" + mobile.substring(7));
    }

    @Test
    public void signUpCodeForARegisteredMobileIsRefusedAndCanBeAskedAgain() throws Exception {
        Activity sign = signScreen(myTab(context), R.id.button_goto_sign_up);
        type(sign, R.id.user_sign_phone_number, "13800000000");
        tap(sign, R.id.user_sign_get_verify_code);
        // After the refusal the get-code button must be clickable again, so the user can ask for a
        // code once more.
        settle();
        assertEquals("该手机号已注册，请直接登录", ShadowToast.getTextOfLatestToast());
        assertTrue(sign.findViewById(R.id.user_sign_get_verify_code).isClickable());
    }

    @Test
    public void passwordSignInRefusesAWrongPasswordThenSignsIn() throws Exception {
        Activity main = myTab(context);
        Activity sign = signScreen(main, R.id.button_goto_sign_in);
        // A wrong password leaves the sign screen open. The right one finishes it, and the my tab
        // then shows the seeded account's name.
        submit(sign, "13800000000", "999999");
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(sign.isFinishing());
        submit(sign, "13800000000", "123456");
        assertTrue(sign.isFinishing());
        assertSignedIn(main, "张晓明");
    }

    @Test
    public void weiboSignInWithoutTheServiceClosesItsWaitAndStaysOnSignIn() throws Exception {
        Activity main = myTab(context);
        Activity sign = signScreen(main, R.id.button_goto_sign_in);
        tap(sign, R.id.user_sign_in_by_weibo);
        // Runs posted work so the wait dialog is created and, with no Weibo service, dismissed
        // again. The latest dialog must be that progress dialog and no longer showing.
        ShadowLooper.idleMainLooper();
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait instanceof HaloProgressDialog);
        assertFalse(wait.isShowing());
        assertFalse(sign.isFinishing());
        assertEquals(View.VISIBLE, main.findViewById(R.id.my_profile_to_sign).getVisibility());
    }

    @Test
    public void forgottenPasswordIsResetByCodeAndTheNewOneSignsIn() throws Exception {
        String mobile = freshMobile();
        Activity main = signedUp(context, mobile, "abcdef");
        // Signs out first, so the reset starts from the sign-in screen of a signed-out user.
        signOut(main);
        Activity sign = signScreen(main, R.id.button_goto_sign_in);
        // Code check, confirm, then the new password twice; the sign screen finishing marks
        // success.
        tap(sign, R.id.forget_password_to_reset);
        ShadowLooper.idleMainLooper();
        verifyCode(sign, mobile);
        tap(sign, R.id.user_sign_reset_password_make_sure);
        settle();
        type(sign, R.id.user_sign_password, "fedcba");
        type(sign, R.id.user_sign_password_confirm, "fedcba");
        tap(sign, R.id.user_sign_password_finish);
        settle();
        assertTrue(describe(sign), sign.isFinishing());

        signOut(main);
        sign = signScreen(main, R.id.button_goto_sign_in);
        submit(sign, mobile, "abcdef");
        // The old password must now be refused and the new one accepted.
        assertFalse(sign.isFinishing());
        submit(sign, mobile, "fedcba");
        assertTrue(sign.isFinishing());
        assertSignedIn(main, "用户" + mobile.substring(7));
    }

    @Test
    public void theSignScreensSayWhatTheirButtonsDoAndHideThePassword() throws Exception {
        Activity main = myTab(context);
        // The welcome screen comes first, and its sign-in link leads to the sign screen. Switching
        // to sign-up there shows the customer service link. The agreement link must start an
        // activity whose Title extra is the agreement's name.
        tap(main, R.id.my_profile_to_sign);
        Activity welcome = next(main);
        shown(welcome, "注册");
        tap(welcome, "前往登录");
        Activity sign = next(welcome);
        assertEquals("登录", ((TextView) sign.findViewById(R.id.user_sign_in_make_sure)).getText().toString());
        shown(sign, "微博登录");
        shown(sign, "找回密码");
        // The sign-in password field must mask what is typed.
        assertTrue(((TextView) sign.findViewById(R.id.user_sign_in_password)).getTransformationMethod() instanceof PasswordTransformationMethod);
        tap(sign, "注册");
        shown(sign, "联系客服");
        assertEquals("注册", ((TextView) sign.findViewById(R.id.user_sign_up_make_sure)).getText().toString());
        tap(sign, "《用户协议》");
        assertEquals("用户协议", shadowOf(sign).getNextStartedActivity().getStringExtra("Title"));
    }
}
