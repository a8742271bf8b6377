package cn.com.calvelor.www.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.TestBackend;
import cn.com.calvelor.www.activity.Steps;
import cn.com.calvelor.www.activity.RealClock;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The shuttle tab of "my tickets" and the refund of an unused ticket. */
@RunWith(RobolectricTestRunner.class)
public class ShuttleTicketListFragmentTest {

    @Rule
    public final RealClock clock = new RealClock();

    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void backend() {
        TestBackend.fresh();
    }

    @Test
    public void theBoughtTicketIsListedAndRefunded() throws Exception {
        Activity main = Steps.homeTab(Steps.signedIn(context, "13800000000", "123456"));
        Activity shuttle = Steps.openShuttleMap(main);
        Steps.buyShuttle(shuttle).finish();
        shuttle.finish();

        Steps.tap(main.findViewById(R.id.tickets));
        Activity tickets = Steps.next(main);
        Steps.tap(tickets.findViewById(R.id.action_bar_switch_1));
        Steps.pass(2000);
        ViewGroup shuttleTab = (ViewGroup) tickets.findViewById(R.id.second_container);
        String shown = Steps.describe(tickets);
        assertTrue(shown, shown.contains("望京SOHO-望京地铁站 摆渡车") && shown.contains("出示车票"));

        // the row's refund button (bindTicket never shows it; its listener is set)
        View refund = shuttleTab.findViewById(R.id.shuttle_btn_two);
        Steps.tap(refund);
        Steps.pass(300);
        assertTrue(Steps.dialog(), Steps.dialog().contains("未使用的车票当日可退"));
        Steps.answerDialog(true);
        Steps.pass(2000);
        assertEquals("退票成功", ShadowToast.getTextOfLatestToast());
        shown = Steps.describe(tickets);
        // the list is empty: its empty view with the way to the shuttle lines shows
        assertTrue(shown, !shown.contains("望京SOHO-望京地铁站 摆渡车"));
        assertEquals(View.VISIBLE, ((View) shuttleTab.findViewById(R.id.action_btn_view).getParent()).getVisibility());
    }
}
