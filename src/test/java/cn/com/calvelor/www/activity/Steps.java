package cn.com.calvelor.www.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.calvelor.www.R;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * What a user does across screens, for the job tests of other packages: sign in, open what a tap
 * started, wait, read. Tests using it hold a RealClock rule, so the app's animations and timers run.
 */
public final class Steps {

    private Steps() {
    }

    /**
     * From the launcher to the tabs, signed in through the "my" tab's sign-in page with a seeded
     * account (13800000000 / 123456 or 13900000000 / 654321); returns MainActivity on the home tab.
     */
    public static Activity signedIn(Context context, String mobile, String password) throws Exception {
        context.getSharedPreferences("SystemStatus", Context.MODE_PRIVATE).edit().putBoolean("first_use", false).commit();
        Activity main = AppRun.launchToMain(context);
        FragmentTabHost tabs = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
        tabs.setCurrentTab(2);
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.my_profile_wallet).performClick();
        Activity sign = AppRun.start(context, shadowOf(main).getNextStartedActivity());
        ((EditText) sign.findViewById(R.id.user_sign_in_number)).setText(mobile);
        ((EditText) sign.findViewById(R.id.user_sign_in_password)).setText(password);
        sign.findViewById(R.id.user_sign_in_make_sure).performClick();
        for (int waited = 0; !sign.isFinishing() && waited < 10000; waited += 100) {
            pass(100);
        }
        if (!sign.isFinishing()) {
            throw new AssertionError("not signed in: " + AppRun.describe(sign));
        }
        tabs.setCurrentTab(0);
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** From the launcher to the tabs without signing in; returns MainActivity on the home tab. */
    public static Activity main(Context context) throws Exception {
        context.getSharedPreferences("SystemStatus", Context.MODE_PRIVATE).edit().putBoolean("first_use", false).commit();
        return AppRun.launchToMain(context);
    }

    /** The screen a part holding only the application context (NEW_TASK) started last. */
    public static Activity nextFromApp(Context context) throws Exception {
        Intent intent = shadowOf((android.app.Application) context.getApplicationContext()).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("nothing started from the application context");
        }
        return start(context, intent);
    }

    /** The screen the last tap on from started, opened as the system would. */
    public static Activity next(Context context, Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("nothing started from " + AppRun.describe(from));
        }
        return start(context, intent);
    }

    private static Activity start(Context context, Intent intent) throws Exception {
        return AppRun.start(context, intent);
    }

    public static String describe(Activity activity) {
        return AppRun.describe(activity);
    }

    /** Lets the backend stand-in answer and the screens follow (with RealClock, animations run as on a device). */
    public static void pass(long millis) throws InterruptedException {
        AppRun.settle(millis);
    }

    /** The texts of the dialog shown last, or "" when none is showing. */
    public static String dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Taps the positive (true) or negative button of the dialog shown last. */
    public static void answerDialog(boolean positive) throws InterruptedException {
        ShadowDialog.getLatestDialog().findViewById(positive ? R.id.dlg_ok : R.id.dlg_cancel).performClick();
        pass(300);
    }
}
