package cn.com.calvelor.www.user;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import cn.com.calvelor.www.App;
import cn.com.calvelor.www.R;
import cn.com.calvelor.www.activity.AppRun;
import cn.com.calvelor.www.activity.MainActivity;
import cn.com.calvelor.www.activity.Screens;

/** The older screens' own sign-in, for the tests of the older screens. */
public final class OlderSignIn {

    private OlderSignIn() {
    }

    /** Signs in through user/UserLoginActivity by password, opened as the older screens open it. */
    public static void signIn(Context context, String mobile, String password) throws Exception {
        Intent intent = new Intent(context, UserLoginActivity.class);
        intent.putExtra("ParentActivityClass", MainActivity.class);
        Activity login = AppRun.start(context, intent);
        ((EditText) login.findViewById(R.id.loginPhoneNumber)).setText(mobile);
        ((EditText) login.findViewById(R.id.loginPassword)).setText(password);
        tap(login.findViewById(R.id.loginButton));
        Screens.until("signed in as " + mobile, () -> !App.get().getCurrentUser().isAnonymous());
    }

    /** Taps a view as a finger does, only when it is shown. */
    public static void tap(View view) {
        assertTrue("not shown: " + view, view.isShown());
        view.performClick();
    }
}
