package cn.com.calvelor.www.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentTabHost;
import android.widget.CheckBox;
import android.widget.EditText;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.TestBackend;

import java.util.Random;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Walks the account screens as a user does: the my tab, the sign-in and sign-up screens, typing
 * and tapping. Jobs that change an account work on a fresh one signed up here, so the seeded
 * accounts stay as they are for every other test of the run.
 */
public final class SignIn {

    private static final Random RANDOM = new Random();

    private SignIn() {
    }

    /** From the launcher to MainActivity, on its "my" tab. */
    public static Activity myTab(Context context) throws Exception {
        Activity main = AppRun.launchToMain(context);
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** The screen the activity has just asked to open. */
    public static Activity next(Activity from) throws Exception {
        return AppRun.start(from, shadowOf(from).getNextStartedActivity());
    }

    public static String screen(Activity activity) {
        return AppRun.describe(activity);
    }

    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    public static void tap(Activity screen, int id) {
        assertTrue(screen.findViewById(id).performClick());
    }

    /** Waits for the backend stand-in's answers to reach the screen. */
    public static void settle() throws InterruptedException {
        AppRun.settle(1200);
    }

    /** A mobile number no account has yet. */
    public static String freshMobile() {
        return "137" + String.format("%08d", RANDOM.nextInt(100000000));
    }

    /** From the signed-out my tab: the sign button, then the welcome screen's sign-in or sign-up button. */
    public static Activity signScreen(Activity main, int button) throws Exception {
        tap(main, R.id.my_profile_to_sign);
        Activity welcome = next(main);
        tap(welcome, button);
        return next(welcome);
    }

    /** Types the mobile and password into the sign-in screen and taps sign in. */
    public static void submit(Activity sign, String mobile, String password) throws Exception {
        type(sign, R.id.user_sign_in_number, mobile);
        type(sign, R.id.user_sign_in_password, password);
        tap(sign, R.id.user_sign_in_make_sure);
        settle();
    }

    /** Signs in through the my tab's own screens; returns MainActivity on its my tab. */
    public static Activity signedIn(Context context, String mobile, String password) throws Exception {
        Activity main = myTab(context);
        Activity sign = signScreen(main, R.id.button_goto_sign_in);
        submit(sign, mobile, password);
        assertTrue(screen(sign), sign.isFinishing());
        return main;
    }

    /**
     * On a verify-code screen (sign-up, reset): types the mobile, asks for the code and types the
     * one the stand-in sent.
     */
    public static void verifyCode(Activity sign, String mobile) throws Exception {
        type(sign, R.id.user_sign_phone_number, mobile);
        tap(sign, R.id.user_sign_get_verify_code);
        settle();
        type(sign, R.id.user_sign_verify_code, TestBackend.get().store().lastSmsCode(mobile));
    }

    /** Signs up a new account through the my tab (code, then password); returns MainActivity signed in. */
    public static Activity signedUp(Context context, String mobile, String password) throws Exception {
        Activity main = myTab(context);
        Activity sign = signScreen(main, R.id.button_goto_sign_up);
        verifyCode(sign, mobile);
        ((CheckBox) sign.findViewById(R.id.i_have_read_policy)).setChecked(true);
        tap(sign, R.id.user_sign_up_make_sure);
        settle();
        type(sign, R.id.user_sign_password, password);
        type(sign, R.id.user_sign_password_confirm, password);
        tap(sign, R.id.user_sign_password_finish);
        settle();
        assertTrue(screen(sign), sign.isFinishing());
        return main;
    }

    /** Signs out from the my tab: settings, quit, confirm. */
    public static void signOut(Activity main) throws Exception {
        tap(main, R.id.my_profile_setting);
        Activity setting = next(main);
        tap(setting, R.id.my_profile_quit);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok).performClick());
        settle();
        assertTrue(screen(setting), setting.isFinishing());
    }
}
