package cn.com.calvelor.www.user;

import static cn.com.calvelor.www.activity.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import cn.com.calvelor.www.App;
import cn.com.calvelor.www.R;
import cn.com.calvelor.www.TestBackend;
import cn.com.calvelor.www.activity.AppRun;
import cn.com.calvelor.www.activity.MainActivity;
import cn.com.calvelor.www.activity.RealClock;
import cn.com.calvelor.www.models.User;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The older sign-in (UserLoginActivity), started as the older screens start it, against the stand-in's older API. */
@RunWith(RobolectricTestRunner.class)
public class UserLoginActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Rule
    public final RealClock clock = new RealClock();

    @BeforeClass
    public static void backend() {
        TestBackend.fresh();
    }

    private Activity login() throws Exception {
        Intent intent = new Intent(context, UserLoginActivity.class);
        intent.putExtra("ParentActivityClass", MainActivity.class);
        return AppRun.start(context, intent);
    }

    private void signIn(Activity login, String mobile, String password) throws Exception {
        ((EditText) login.findViewById(R.id.loginPhoneNumber)).setText(mobile);
        ((EditText) login.findViewById(R.id.loginPassword)).setText(password);
        assertTrue(login.findViewById(R.id.loginButton).isShown());
        login.findViewById(R.id.loginButton).performClick();
    }

    @Test
    public void signInByPasswordKeepsTheOlderScreensUser() throws Exception {
        Activity login = login();
        signIn(login, "13800000000", "123456");
        until("signed in", login::isFinishing);
        User user = App.get().getCurrentUser();
        assertFalse(user.isAnonymous());
        assertEquals("10001", user.getId());
        assertEquals("张晓明", user.getNickname());
        assertTrue(user.getAccessToken() != null && user.getRefreshToken() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() throws Exception {
        Activity login = login();
        signIn(login, "13800000000", "1234567");
        until("the refusal", () -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertTrue(App.get().getCurrentUser().isAnonymous());
    }
}
