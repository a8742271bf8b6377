/*
 * Starts the banner page directly with a banner serialized as JSON in the intent. It checks the
 * URL loaded into the WebView and the title shown, then feeds the WebView client an app-scheme
 * recharge link. Signed out, the link opens the login screen with the recharge screen as its
 * parent class. After signing in, the same link opens the recharge screen.
 */
package cn.com.calvelor.www.home;

import static cn.com.calvelor.www.activity.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.TestBackend;
import cn.com.calvelor.www.activity.RealClock;
import cn.com.calvelor.www.recharge.RechargeActivity;
import cn.com.calvelor.www.user.UserLoginActivity;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** A banner's page (home/BannerWebActivity), opened as home/BannerFragment opens it with the banner as JSON. */
@RunWith(RobolectricTestRunner.class)
public class BannerWebActivityTest {

    /** The stand-in's first seeded banner, as the banner slider hands it on. */
    private static final String BANNER = "{\"title\":\"充值返现\",\"description\":\"充100送10，限时活动\",\"image\":\"/banner/recharge.png\","
            + "\"imgName\":\"recharge.png\",\"url\":\"http://m.transit.example/notice/recharge.html\"}";

    private final Context context = RuntimeEnvironment.getApplication();

    @Rule
    public final RealClock clock = new RealClock();

    @BeforeClass
    public static void backend() {
        TestBackend.fresh();
    }

    /**
     * Each call builds a new intent and starts a new page, so the second check runs on a page
     * started after the sign-in.
     */
    private Activity banner() throws Exception {
        Intent intent = new Intent(context, BannerWebActivity.class);
        intent.putExtra(BannerWebActivity.BANNER_OBJECT, BANNER);
        return start(intent);
    }

    /** The page's recharge link: the recharge screen once signed in, the older sign-in before. */
    @Test
    public void thePageIsShownAndItsRechargeLinkAsksToSignInFirst() throws Exception {
        Activity page = banner();
        WebView web = (WebView) page.findViewById(R.id.webview);
        ShadowWebView shadow = shadowOf(web);
        // The page loads the banner's url field into its WebView.
        assertEquals("http://m.transit.example/notice/recharge.html", shadow.getLastLoadedUrl());
        shown(page, "充值返现");

        // Calls the client as the WebView would for a link tap; the custom scheme is handled by
        // the app instead of being loaded.
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, "hollogo://recharge");
        Activity login = next(page);
        assertEquals(UserLoginActivity.class, login.getClass());
        // The login screen is told, through the ParentActivityClass extra, which screen to go on
        // to after signing in.
        assertEquals(RechargeActivity.class, login.getIntent().getSerializableExtra("ParentActivityClass"));
        login.finish();

        // olderSignIn signs the account in without going through the screens; the new page's link
        // must then open recharge directly.
        olderSignIn("13800000000", "123456");
        Activity again = banner();
        WebView webAgain = (WebView) again.findViewById(R.id.webview);
        shadowOf(webAgain).getWebViewClient().shouldOverrideUrlLoading(webAgain, "hollogo://recharge");
        assertEquals(RechargeActivity.class, next(again).getClass());
    }
}
