/*
 * Robolectric tests of how the app keeps a session going, driven through the wallet entry on the
 * "my" tab. After the backend expires the access token, the wallet still loads and the stored
 * token changes. After the backend ends the sessions, the account is cleared, the sign-in screen
 * is started through the application with the sign-in fragment, and the wallet screen finishes.
 * Every test uses the same mobile, and the backend is made fresh once per class.
 */
package cn.com.calvelor.www.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.activity.Steps;
import cn.com.calvelor.www.TestBackend;
import cn.com.calvelor.www.activity.UserSignActivity;
import cn.com.calvelor.www.manager.AccountManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The session: an expired token is refreshed and the call sent again; a lost session signs out. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private final AccountManager accounts = NormenexApplication.from(context).getAccountManager();

    @BeforeClass
    public static void backend() {
        TestBackend.fresh();
    }

    /** The "my" tab's wallet entry; returns the screen it opens. */
    private static Activity tapWallet(Activity main) throws ClassNotFoundException {
        Steps.tab(main, 2);
        Steps.tap(main.findViewById(R.id.my_profile_wallet));
        // The intent the main screen started is turned into a running screen, so callers get back
        // whichever screen the tap opened, the wallet or the sign-in screen.
        return Steps.start(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void expiredTokenIsRefreshedAndTheCallSentAgain() throws Exception {
        Activity main = Steps.main(context);
        Activity sign = tapWallet(main);
        Steps.type(sign, R.id.user_sign_in_number, Steps.MOBILE);
        Steps.type(sign, R.id.user_sign_in_password, "123456");
        Steps.tap(sign.findViewById(R.id.user_sign_in_make_sure));
        Steps.pass(1000);
        assertTrue(sign.isFinishing());
        // This is the token held before expiry; it is compared at the end to show that a refresh
        // took place.
        String expired = accounts.getAccessToken();

        TestBackend.get().store().expireAccessTokens(Steps.MOBILE);
        Activity wallet = tapWallet(main);
        Steps.pass(1500);
        // An amount ending in 元 shows that the retried call came back with data.
        assertTrue(((TextView) wallet.findViewById(R.id.my_profile_account_amount)).getText().toString().endsWith("元"));
        assertNotEquals(expired, accounts.getAccessToken());
    }

    @Test
    public void lostSessionSignsOutToTheSignInScreen() throws Exception {
        Activity main = Steps.signedIn(context, Steps.MOBILE, "123456");
        TestBackend.get().store().endSessions(Steps.MOBILE);
        tapWallet(main);
        Steps.pass(1000);
        assertNull(accounts.getAccount());
        // This is read from the application's shadow, because the sign-in start is expected
        // through the application context rather than the main screen.
        Intent next = shadowOf(context).getNextStartedActivity();
        assertEquals(UserSignActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(UserSignActivity.USER_SIGN_IN, next.getStringExtra(UserSignActivity.USER_SIGN_FRAGMENT_INTENT));
    }

    @Test
    public void lostSessionClosesTheScreenThatNeededIt() throws Exception {
        Activity main = Steps.signedIn(context, Steps.MOBILE, "123456");
        TestBackend.get().store().endSessions(Steps.MOBILE);
        Activity wallet = tapWallet(main);
        Steps.pass(1000);
        assertTrue(wallet.isFinishing());
    }
}
