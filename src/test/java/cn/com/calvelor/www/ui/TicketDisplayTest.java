package cn.com.calvelor.www.ui;

import static cn.com.calvelor.www.activity.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.com.calvelor.www.TestBackend;
import cn.com.calvelor.www.activity.RealClock;
import cn.com.calvelor.www.data.model.ShuttleTicket;
import cn.com.calvelor.www.ui.common.activitys.TicketDisplayActivity;
import cn.com.calvelor.www.ui.home.TicketHandlerService;
import cn.com.calvelor.www.ui.home.event.ShuttleTicketsEvent;
import cn.com.calvelor.www.util.EventBusUtil;

import com.google.common.eventbus.Subscribe;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The ticket display of the newer version, showing the valid tickets the ticket service keeps. */
@RunWith(RobolectricTestRunner.class)
public class TicketDisplayTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Rule
    public final RealClock clock = new RealClock();

    @BeforeClass
    public static void backend() {
        TestBackend.fresh().store().setClock(NewerScreensTest.noon());
    }

    /** Where the ticket service posts the tickets it keeps (the home page listens there). */
    public static final class Kept {
        volatile List<ShuttleTicket> tickets;

        @Subscribe
        public void on(ShuttleTicketsEvent event) {
            if (event.getTickets() != null && !event.getTickets().isEmpty()) {
                tickets = event.getTickets();
            }
        }
    }

    @Test
    public void theShuttleTicketBoughtTodayIsKeptAndShown() throws Exception {
        Activity main = signedIn(context, "13800000000", "123456");
        Activity pay = NewerScreensTest.scanToPay(main);
        tap(pay, "确认支付");
        until("the payment", pay::isFinishing);

        Kept kept = new Kept();
        EventBusUtil.register(kept);
        try {
            Intent bind = new Intent(main, TicketHandlerService.class);
            Robolectric.buildService(TicketHandlerService.class, bind).create().get().onBind(bind);
            until("the kept shuttle tickets", () -> kept.tickets != null);
        } finally {
            EventBusUtil.unregister(kept);
        }
        TicketDisplayActivity.showShuttleTickets(main, kept.tickets);
        Activity tickets = next(main);
        shown(tickets, "1/1");
        shown(tickets, "S1");
        assertNull("a single ticket has nothing to swipe to", text(tickets, "左右滑动查看其他车票"));
        shown(tickets, "车票 " + kept.tickets.get(0).getTicketId());
        assertEquals(1, kept.tickets.size());
    }
}
