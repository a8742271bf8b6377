/*
 * Drives the my tab's settings screen against a server started once for the class. It covers
 * changing the password, turning on and setting quiet hours, and signing out. Each saved change is
 * checked by signing out and back in, so the values must come from the server. Offline steps take
 * away the active network through the ConnectivityManager shadow and restore it before their
 * checks.
 */
package cn.com.calvelor.www.fragment;

import static cn.com.calvelor.www.activity.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.TestBackend;
import cn.com.calvelor.www.core.NormenexApplication;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The settings screen of the my tab: change password, quiet hours, sign out. */
@RunWith(RobolectricTestRunner.class)
public class MyProfileSettingTest {

    /**
     * The application context, used to sign up or sign in and to get the connectivity service.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void backend() {
        // Runs once for the class, so the tests that change an account first sign up a fresh
        // mobile number.
        TestBackend.fresh();
    }

    /**
     * Types the old password and the new one twice, then presses the finish item. The finish item
     * must report the press as handled, and settle lets any request complete.
     */
    private static void changePassword(Activity screen, String old, String fresh) throws Exception {
        type(screen, R.id.my_profile_old_password, old);
        type(screen, R.id.my_profile_new_password, fresh);
        type(screen, R.id.my_profile_confirm_password, fresh);
        assertTrue(menu(screen, R.id.finish));
        settle();
    }

    @Test
    public void changePasswordRefusesAWrongOldOneThenTheNewOneSignsIn() throws Exception {
        String mobile = freshMobile();
        Activity main = signedUp(context, mobile, "abcdef");
        tap(main, R.id.my_profile_setting);
        Activity setting = next(main);
        tap(setting, R.id.my_profile_setting_password);
        Activity password = next(setting);
        // A 12-character new password is outside the 6-10 range and is refused, even though the
        // old password is right.
        changePassword(password, "abcdef", "abcdefghijkl");
        assertEquals("请输入6-10位密码", ShadowToast.getTextOfLatestToast());
        // The new password has a valid length, so the refusal comes from the wrong old password.
        changePassword(password, "aaaaaa", "fedcba");
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        // After a refusal, the password screen stays open for another try.
        assertFalse(password.isFinishing());
        changePassword(password, "abcdef", "fedcba");
        // Only the right old password with a valid new one closes the screen.
        assertTrue(password.isFinishing());
        setting.finish();

        signOut(main);
        Activity sign = signScreen(main, R.id.button_goto_sign_in);
        submit(sign, mobile, "fedcba");
        // The sign-in screen finishes only when the new password is accepted.
        assertTrue(sign.isFinishing());
    }

    @Test
    public void signOutShowsTheSignedOutMyTab() throws Exception {
        Activity main = signedIn(context, "13800000000", "123456");
        // Signed in, the tab shows the account's name and its invite rank label.
        assertTrue(describe(main), describe(main).contains("张晓明") && describe(main).contains("本月邀请排名："));
        signOut(main);
        assertNull(((NormenexApplication) context).getAccountManager().getAccount());
        // After signing out, the tab's sign-in entry is visible.
        assertTrue(main.findViewById(R.id.my_profile_to_sign).isShown());
        String shown = describe(main);
        // None of the signed-in texts may remain, including the monthly ride count label.
        assertFalse(shown, shown.contains("张晓明") || shown.contains("本月邀请排名") || shown.contains("本月乘车次数"));
    }

    @Test
    public void quietHoursAreKeptByTheServer() throws Exception {
        // A fresh number, so the quiet hours saved here belong to an account no other test uses.
        String mobile = freshMobile();
        Activity main = signedUp(context, mobile, "abcdef");
        tap(main, R.id.my_profile_setting);
        Activity setting = next(main);
        // switched on without a network: it stays off and can be switched again
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is saved so it can be restored right after the offline tap.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Switch quiet = (Switch) setting.findViewById(R.id.my_profile_not_faze_mode_switch);
        tap(quiet);
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // The offline switch-on was undone. The switch is off and still clickable, so it can be
        // tried again.
        assertFalse(quiet.isChecked());
        assertTrue(quiet.isClickable());
        // Tapping the quiet hours label with the network present turns the mode on.
        tap(shown(setting, "免打扰时段"));
        settle();
        tap(setting, R.id.my_profile_not_faze_range);
        // Idling the main looper commits the dialog fragment so it appears in the fragment list.
        ShadowLooper.idleMainLooper();
        View dialog = null;
        // Takes the view of the TimeRangePickerDialogFragment among the support fragments. The
        // hours are set on its pickers below.
        for (Fragment shown : ((FragmentActivity) setting).getSupportFragmentManager().getFragments()) {
            if (shown instanceof TimeRangePickerDialogFragment) {
                dialog = shown.getView();
                readable(((TimeRangePickerDialogFragment) shown).getDialog(), "quiet hours");
            }
        }
        ((TimePicker) dialog.findViewById(R.id.not_faze_begin)).setHour(22);
        ((TimePicker) dialog.findViewById(R.id.not_faze_begin)).setMinute(30);
        ((TimePicker) dialog.findViewById(R.id.not_faze_end)).setHour(6);
        ((TimePicker) dialog.findViewById(R.id.not_faze_end)).setMinute(15);
        tap(dialog.findViewById(R.id.confirm_dialog));
        settle();
        // Hours and minutes are zero-padded and the range can cross midnight: 22:30 to 6:15 shows
        // as "22:30-06:15".
        assertEquals("22:30-06:15", ((TextView) setting.findViewById(R.id.my_profile_not_faze_range)).getText().toString());
        setting.finish();

        signOut(main);
        submit(signScreen(main, R.id.button_goto_sign_in), mobile, "abcdef");
        tap(main, R.id.my_profile_setting);
        setting = next(main);
        // After signing in again, the switch state and the range are loaded from the server.
        assertTrue(((Switch) setting.findViewById(R.id.my_profile_not_faze_mode_switch)).isChecked());
        assertEquals("22:30-06:15", ((TextView) setting.findViewById(R.id.my_profile_not_faze_range)).getText().toString());
    }
}
