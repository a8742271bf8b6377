package cn.com.calvelor.www.user;

import android.content.Context;
import android.content.Intent;
import android.app.Activity;
import android.widget.EditText;

import cn.com.calvelor.www.App;
import cn.com.calvelor.www.R;
import cn.com.calvelor.www.activity.MainActivity;
import cn.com.calvelor.www.activity.Steps;

/** The older screens' own sign-in, for the tests of the older screens. */
public final class OlderSignIn {

    private OlderSignIn() {
    }

    /** Signs in through user/UserLoginActivity by password, opened as the older screens open it. */
    public static void signIn(Context context, String mobile, String password) throws Exception {
        Intent intent = new Intent(context, UserLoginActivity.class);
        intent.putExtra("ParentActivityClass", MainActivity.class);
        Activity login = Steps.start(intent);
        ((EditText) login.findViewById(R.id.loginPhoneNumber)).setText(mobile);
        ((EditText) login.findViewById(R.id.loginPassword)).setText(password);
        Steps.tap(login.findViewById(R.id.loginButton));
        Steps.until("signed in as " + mobile, () -> !App.get().getCurrentUser().isAnonymous());
    }
}
