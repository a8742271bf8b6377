/*
 * Checks the older share screen and the share board host under Robolectric against one backend
 * built for the class. The first test signs in and expects the account's offer code on screen,
 * plus a board titled with the description and the account's invite link once the share button is
 * tapped. The second runs signed out: the button still comes but no code is shown. The last two
 * start the board host directly, once with a ShareContent extra and once without, and check when
 * it finishes.
 */
package cn.com.calvelor.www.share;

import static cn.com.calvelor.www.activity.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import cn.com.calvelor.umengshare.ShareContent;
import cn.com.calvelor.www.R;
import cn.com.calvelor.www.TestBackend;
import cn.com.calvelor.www.activity.RealClock;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import server.Backend;

/** The older share screen (share/ShareActivity) and the share board host (umengshare.ShareActivity). */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    /**
     * The Robolectric application, used to build the Intents that start both screens.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Rule
    public final RealClock clock = new RealClock();

    /**
     * Static and filled once, so the tests share one backend; its url also forms the invite links
     * checked below.
     */
    private static Backend backend;

    @BeforeClass
    public static void backend() {
        backend = TestBackend.fresh();
    }

    /**
     * Reads a TextView's current text as a plain String, so the waits below can compare it.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theUsersCodeIsShownAndTheCopywritingIsShared() throws Exception {
        // A signed-in account is what gives the screen a code to show; the signed-out test below
        // runs without this step.
        olderSignIn("13800000000", "123456");
        Activity share = start(new Intent(context, ShareActivity.class));
        // The code text comes after the screen has loaded, so the test waits for it rather than
        // reading it once.
        until("the share code", () -> text(share, R.id.share_text).equals("您的优惠码 N10001"));
        // The share button is tapped only once it is shown, since the copywriting it shares has to
        // have arrived.
        until("the share button", () -> share.findViewById(R.id.share_button).isShown());
        tap(share.findViewById(R.id.share_button));
        // The board is the latest AlertDialog; Robolectric keeps a reference to it for the test.
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(board.isShowing());
        // the text shared: the description, then the invite link of this account on the stand-in
        assertEquals("上下班坐班车，有座位不拥挤 " + backend.url() + "/share/invite/10001",
                shadowOf(board).getTitle().toString());
    }

    @Test
    public void signedOutTheCopywritingStillComesButNoCode() throws Exception {
        // No sign-in here, so the screen runs without a current account.
        Activity share = start(new Intent(context, ShareActivity.class));
        until("the share button", () -> share.findViewById(R.id.share_button).isShown());
        // After the button shows, 300 ms more pass so that any late code text would have had time
        // to arrive before the absence is asserted.
        pass(300);
        assertFalse(text(share, R.id.share_text).contains("优惠码"));
    }

    @Test
    public void theShareBoardHostClosesWithItsBoard() throws Exception {
        // The content is built by hand; the host reads it from the "ShareEntity" extra.
        ShareContent content = new ShareContent();
        content.setTitle("送你5元乘车券");
        content.setContent("上下班坐班车，有座位不拥挤");
        content.setPageUrl(backend.url() + "/share/invite/10001");
        Intent intent = new Intent(context, cn.com.calvelor.umengshare.ShareActivity.class);
        // ShareContent has to be Parcelable or Serializable for putExtra to accept it.
        intent.putExtra("ShareEntity", content);
        Activity host = start(intent);
        // Starting the host is enough to open the board; no tap is needed.
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(board.isShowing());
        assertEquals("送你5元乘车券", shadowOf(board).getTitle().toString());
        // While the board is open the host stays alive; it may only finish with the board.
        assertFalse(host.isFinishing());
        board.cancel(); // the back key on the board
        pass(100);
        // After the cancel and a 100 ms pause the host must be finishing.
        assertTrue(host.isFinishing());
    }

    @Test
    public void theShareBoardHostWithoutContentClosesAtOnce() throws Exception {
        // Without the "ShareEntity" extra the host has nothing to share and finishes as soon as it
        // starts.
        Activity host = start(new Intent(context, cn.com.calvelor.umengshare.ShareActivity.class));
        assertTrue(host.isFinishing());
        // Either no dialog was ever made, or the latest one is not showing: no board is left on
        // screen.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }
}
