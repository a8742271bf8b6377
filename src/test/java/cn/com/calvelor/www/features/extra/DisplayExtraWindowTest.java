/*
 * Robolectric tests of the window shown for a reply's extra data. The first test signs in on a
 * line, books a day and pays it, then checks the window's texts, that closing it finishes it, and
 * that the contract list opens next. The second calls DisplayExtraWindow.display directly with an
 * https jump URL and checks that the web page screen is started with that URL. Both tests read
 * starts from the application's shadow.
 */
package cn.com.calvelor.www.features.extra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.activity.Steps;
import cn.com.calvelor.www.TestBackend;
import cn.com.calvelor.www.activity.ContractListActivity;
import cn.com.calvelor.www.activity.RealClock;
import cn.com.calvelor.www.activity.WebviewActivity;
import cn.com.calvelor.www.features.extra.stencil.ExtraWindow;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The window a reply's "extra" brings: a bus day paid on its payment page shows the red packet window. */
@RunWith(RobolectricTestRunner.class)
public class DisplayExtraWindowTest {

    private final Application context = RuntimeEnvironment.getApplication();

    @Rule
    public final RealClock clock = new RealClock();

    @BeforeClass
    public static void backend() {
        TestBackend.fresh();
    }

    @Test
    public void paidTicketShowsTheWindowAndItsCloseOpensTheTickets() throws Exception {
        Activity lines = Steps.lines(context);
        Steps.signInFromLine(lines, Steps.MOBILE, "123456");
        Activity pay = Steps.bookedDay(lines, false);
        Steps.tap(pay.findViewById(R.id.pay_commit_btn));
        Steps.pass(1000);

        // The window is the first start after paying; the test then starts it by hand so it can
        // read its views.
        Intent shown = shadowOf(context).getNextStartedActivity();
        assertEquals(ExtraWindow.class.getName(), shown.getComponent().getClassName());
        Activity window = Steps.start(shown);
        assertEquals("分享给好友，领取后购票立减", ((TextView) window.findViewById(R.id.content_text)).getText().toString());
        assertEquals("分享红包", ((TextView) window.findViewById(R.id.action_btn)).getText().toString());
        Steps.tap(window.findViewById(R.id.cancel_btn));
        assertTrue(window.isFinishing());
        // The contract list start follows the close, so it is read only after the pause.
        Steps.pass(100);
        assertEquals(ContractListActivity.class.getName(), shadowOf(context).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anHttpsJumpUrlOpensTheWebPage() {
        ExtraData extra = new ExtraData();
        // Only these two fields are set; the rest of ExtraData keeps its defaults.
        extra.showType = 2;
        extra.jumpUrl = "https://m.transit.example/notice/ticket.html";
        // No network reply is involved here: display gets the ExtraData built above directly.
        new DisplayExtraWindow(context, null).display(extra);
        Intent shown = shadowOf(context).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals(extra.jumpUrl, shown.getStringExtra("web_url"));
    }
}
