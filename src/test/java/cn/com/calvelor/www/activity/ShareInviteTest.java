/*
 * Signs in, opens the invite page from the my tab, and waits until the page's HTML is loaded with
 * its share link. It then follows that link by calling the page's WebViewClient, as a tap on the
 * link would. It checks the share board's text, that the two share receivers take no broadcasts
 * from other apps, and that sharing fails here with a toast.
 */
package cn.com.calvelor.www.activity;

import static cn.com.calvelor.www.activity.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.TestBackend;
import cn.normenex.www.share.NormenexShareActivity;
import cn.normenex.www.share.ShareEvent;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** Invite friends from the my tab: the invite page and its share link. */
@RunWith(RobolectricTestRunner.class)
public class ShareInviteTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Rule
    public final RealClock clock = new RealClock();

    @BeforeClass
    public static void backend() {
        TestBackend.fresh();
    }

    @Test
    public void theInvitePagesLinkOpensTheShareBoardWhichReportsNotShared() throws Exception {
        Activity main = signedIn(context, "13800000000", "123456");
        tap(main, R.id.my_profile_invite_friends);
        Activity invite = next(main);
        WebView page = (WebView) invite.findViewById(R.id.webpage);
        ShadowWebView shadow = shadowOf(page);
        // The page is loaded from data, not a URL, so the wait is for the shadow to record that
        // data.
        until("the invite page", () -> shadow.getLastLoadData() != null);
        assertTrue(shadow.getLastLoadData().data.contains("appgo://share/invite"));

        // the user taps the page's invite link
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(page, "appgo://share/invite"));
        // The client returning true means the app handled the link itself by opening the share
        // board.
        Activity share = next(invite);
        assertTrue(describe(share), describe(share).contains("送你5元乘车券"));
        // only the app's own share result and board closing reach the two screens
        assertTrue(onlyTheAppsOwn(ShareEvent.class.getName()));
        assertTrue(onlyTheAppsOwn(NormenexShareActivity.SHARE_ACTION_FINISH));
        tap(share, "QQ好友");
        // No share app can be reached here, so the board reports failure and closes.
        assertEquals("分享失败：无法连接QQ好友", ShadowToast.getTextOfLatestToast());
        assertTrue(share.isFinishing());
    }
}
