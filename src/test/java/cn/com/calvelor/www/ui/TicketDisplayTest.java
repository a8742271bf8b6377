/*
 * Checks that tickets bought through the payment flows come back from the ticket service and
 * appear on the ticket display. Kept listens on the event bus for the shuttle and bus ticket
 * events, and keptBy binds the service with Robolectric while the listener is registered. The test
 * waits until the requested kind of ticket has arrived, then passes the kept list to
 * TicketDisplayActivity's static show methods and inspects the next started screen. The backend is
 * reset once per class and uses the same noon clock as NewerScreensTest.
 */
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
import cn.com.calvelor.www.data.model.BusTicket;
import cn.com.calvelor.www.data.model.ShuttleTicket;
import cn.com.calvelor.www.model.TicketMulti;
import cn.com.calvelor.www.ui.common.activitys.TicketDisplayActivity;
import cn.com.calvelor.www.ui.home.TicketHandlerService;
import cn.com.calvelor.www.ui.home.event.BusTicketsEvent;
import cn.com.calvelor.www.ui.home.event.ShuttleTicketsEvent;
import cn.com.calvelor.www.util.DateUtil;
import cn.com.calvelor.www.util.EventBusUtil;

import com.google.common.eventbus.Subscribe;

import java.util.ArrayList;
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
        // Uses the same clock as NewerScreensTest, so the scan-to-pay flow reused below sees the
        // same service hours.
        TestBackend.fresh().store().setClock(NewerScreensTest.noon());
    }

    /** Where the ticket service posts the tickets it keeps (the home page listens there). */
    public static final class Kept {
        /**
         * Volatile, so the waiting test thread sees lists written by whatever thread delivers the
         * events.
         */
        volatile List<ShuttleTicket> tickets;
        volatile List<BusTicket> bus;

        @Subscribe
        public void on(ShuttleTicketsEvent event) {
            // Null or empty lists are ignored, so an empty early post cannot end the wait in
            // keptBy.
            if (event.getTickets() != null && !event.getTickets().isEmpty()) {
                tickets = event.getTickets();
            }
        }

        @Subscribe
        public void on(BusTicketsEvent event) {
            if (event.getTickets() != null && !event.getTickets().isEmpty()) {
                // The bus list is copied into a new ArrayList, so later changes to the event's own
                // list do not affect the kept one.
                bus = new ArrayList<>(event.getTickets());
            }
        }
    }

    /** Binds the ticket service as the home page does; what it keeps, once it has kept the kind asked for. */
    private static Kept keptBy(Activity main, boolean bus) throws Exception {
        Kept kept = new Kept();
        // Registered before the bind, so events posted while the service starts are caught.
        EventBusUtil.register(kept);
        try {
            Intent bind = new Intent(main, TicketHandlerService.class);
            // The service is created and then onBind is called by hand with the same Intent, which
            // is the point where it begins to post.
            Robolectric.buildService(TicketHandlerService.class, bind).create().get().onBind(bind);
            // Waits only for the requested kind: bus tickets when bus is true, shuttle tickets
            // otherwise.
            until("the kept tickets", () -> (bus ? kept.bus : kept.tickets) != null);
        } finally {
            // Unregistered in finally, so a failed wait does not leave a listener on the bus for
            // later tests.
            EventBusUtil.unregister(kept);
        }
        return kept;
    }

    @Test
    public void theShuttleTicketBoughtTodayIsKeptAndShown() throws Exception {
        Activity main = signedIn(context, "13800000000", "123456");
        Activity pay = NewerScreensTest.scanToPay(main);
        tap(pay, "确认支付");
        until("the payment", pay::isFinishing);

        Kept kept = keptBy(main, false);
        // The kept list is handed straight to the display, which starts the screen checked next.
        TicketDisplayActivity.showShuttleTickets(main, kept.tickets);
        // next(main) picks up the screen that the static call started from main.
        Activity tickets = next(main);
        shown(tickets, "1/1");
        shown(tickets, "S1");
        // text() returns null when nothing shows that word, which here means no swipe hint appears
        // for a single ticket.
        assertNull("a single ticket has nothing to swipe to", text(tickets, "左右滑动查看其他车票"));
        shown(tickets, "车票 " + kept.tickets.get(0).getTicketId());
        // Exactly one shuttle ticket is kept after this single payment.
        assertEquals(1, kept.tickets.size());
    }

    @Test
    public void aBusTicketBoughtIsKeptAndShownWithItsLineSeatAndTime() throws Exception {
        // paidDay and busTicket are shared steps that leave a bought bus ticket; its details are
        // compared below.
        Activity list = paidDay(context, false);
        TicketMulti bought = busTicket(context);
        Kept kept = keptBy(list, true);
        // Shown from the list screen, so the ticket display is the next screen started from it.
        TicketDisplayActivity.showBusTickets(list, kept.bus);
        Activity tickets = next(list);
        shown(tickets, "B1");
        shown(tickets, "回龙观-中关村");
        // The seat is shown without the 号 suffix that the bought ticket's seat string carries, for
        // example "12号" becomes "座位 12".
        shown(tickets, "座位 " + bought.getSeat().replace("号", ""));
        // The departure time is formatted with DateUtil using the pattern the screen is expected
        // to show.
        shown(tickets, DateUtil.getTimeString(bought.getDeptAt(), "MM月dd日 HH:mm"));
    }
}
