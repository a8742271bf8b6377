package cn.com.calvelor.www.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.TestBackend;
import cn.com.calvelor.www.activity.Steps;
import cn.com.calvelor.www.activity.RealClock;
import cn.com.calvelor.www.features.dialogs.DialogWindow;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The shuttle tab of "my tickets": the bought ticket listed, shown and refunded. */
@RunWith(RobolectricTestRunner.class)
public class ShuttleTicketListFragmentTest {

    @Rule
    public final RealClock clock = new RealClock();

    private final Context context = RuntimeEnvironment.getApplication();

    /** The run's device clock (RealClock.DeviceTime) is past 08:00: both shuttle lines run (S2 08:00-10:30). */
    @Before
    public void backend() {
        TestBackend.fresh();
    }

    /** A shuttle ticket bought on the map, then the tickets screen's shuttle list. */
    private Activity boughtTicketList() throws Exception {
        Activity main = Steps.homeTab(Steps.signedIn(context, "13800000000", "123456"));
        Activity shuttle = Steps.openShuttleMap(main);
        Steps.buyShuttle(shuttle).finish();
        shuttle.finish();

        Steps.tap(main, R.id.tickets);
        Activity tickets = Steps.next(main);
        Steps.tap(tickets, R.id.action_bar_switch_1);
        Steps.pass(2000);
        return tickets;
    }

    @Test
    public void theBoughtTicketIsListedAndShown() throws Exception {
        Activity tickets = boughtTicketList();
        String shown = Steps.texts(tickets.findViewById(R.id.second_container));
        assertTrue(shown, shown.contains("S1 | 望京SOHO-望京地铁站 摆渡车 | 00:00-23:59"));

        // showing the ticket is what a row does
        Steps.tap(tickets, "出示车票");
        Activity window = Steps.nextFromApp();
        assertEquals(DialogWindow.class, window.getClass());
        Steps.pass(300);
        String ticket = Steps.dialog();
        assertTrue(ticket, ticket.contains("S1") && ticket.contains("望京SOHO-望京地铁站 摆渡车"));
    }

    @Test
    public void theUnusedTicketIsRefunded() throws Exception {
        Activity tickets = boughtTicketList();

        // the unused ticket's row offers the refund
        Steps.tap(tickets, "退票");
        Steps.pass(300);
        assertTrue(Steps.dialog(), Steps.dialog().contains("未使用的车票当日可退"));
        Steps.answerDialog(true);
        Steps.pass(2000);
        assertEquals("退票成功", ShadowToast.getTextOfLatestToast());
        String shown = Steps.texts(tickets.findViewById(R.id.second_container));
        assertTrue(shown, !shown.contains("望京SOHO-望京地铁站 摆渡车"));
    }
}
