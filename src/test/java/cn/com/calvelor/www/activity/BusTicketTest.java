/*
 * End-to-end tests of a bought bus ticket, driven through the app's screens. Each test buys or
 * books a day through Steps, then works through payment, showing and checking the ticket, refunds,
 * transfers, ratings and the live bus position. Steps.until waits for each asynchronous result.
 * States that depend on time are reached by shifting the backend's clock with store().advance. A
 * finally block shifts it back, so later tests see the clock unshifted. The last test calls the
 * history presenter directly to see which thread changes the list it hands out.
 */
package cn.com.calvelor.www.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.TestBackend;
import cn.com.calvelor.www.core.NormenexError;
import cn.com.calvelor.www.core.NormenexRequestInfo;
import cn.com.calvelor.www.features.DisplayBusTicket;
import cn.com.calvelor.www.features.tickets.BusTicketWindow;
import cn.com.calvelor.www.model.HistoryContractList;
import cn.com.calvelor.www.model.ShuttleTicket;
import cn.com.calvelor.www.model.TicketMulti;
import cn.com.calvelor.www.presenter.HistoryContractPresenter;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The jobs on a bought commuter bus ticket, from the app's own screens, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BusTicketTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Rule
    public final RealClock clock = new RealClock();

    /**
     * The run's device clock (RealClock.DeviceTime) is past 08:05, in the check window of B1's 07:30 trip (until
     * 08:40), and B1 runs every day, whatever the date. Sessions outlast the hours these tests move the backend's
     * clock by (session expiry has tests of its own).
     */
    @BeforeClass
    public static void backend() {
        // The time-to-live is 60 days in seconds (60 × 24 × 3600 = 5,184,000). Both properties are
        // set only around this class's fresh start and are cleared in finally, so backends started
        // by other classes run without them.
        System.setProperty("backend.access_ttl", String.valueOf(60 * 24 * 3600));
        System.setProperty("backend.every_day", "true");
        try {
            TestBackend.fresh();
        } finally {
            System.clearProperty("backend.access_ttl");
            System.clearProperty("backend.every_day");
        }
    }

    /** Today's 07:30 trip of B1 paid, booked while the backend's clock reads three hours earlier (its sale stops 30 minutes ahead). */
    private Activity paidToday() throws Exception {
        // Moving the clock back three hours (−3 × 3,600,000 ms) makes the 07:30 trip more than 30
        // minutes ahead at booking time. The finally block moves it forward again even if booking
        // fails.
        TestBackend.get().store().advance(-3 * 3600_000);
        try {
            return Steps.paidDay(context, false);
        } finally {
            TestBackend.get().store().advance(3 * 3600_000);
        }
    }

    /** Moves the backend's clock so that it reads the given time (seconds); returns the shift to undo. */
    private static long backendAt(long epochSec) {
        // epochSec is in seconds, so it is scaled to milliseconds before the current time is
        // subtracted. Callers pass the negated result to advance to undo the shift.
        long shift = epochSec * 1000 - System.currentTimeMillis();
        TestBackend.get().store().advance(shift);
        return shift;
    }

    private static boolean toast(String text) {
        // String.valueOf turns a missing toast into "null", so the comparison never throws.
        return text.equals(String.valueOf(ShadowToast.getTextOfLatestToast()));
    }

    private static TextView view(Dialog dialog, int id) {
        return (TextView) dialog.findViewById(id);
    }

    private static Rect onScreen(View view) {
        // getLocationOnScreen fills in x and then y; the rectangle covers the view's size from
        // that point.
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /** Each word lies inside the coloured strip. */
    private static void onStrip(Dialog window, int strip, int... words) throws InterruptedException {
        // Waits for layout first, because before it all heights are zero and every rectangle would
        // be empty.
        Steps.until("the ticket laid out", () -> window.findViewById(strip).getHeight() > 0);
        Rect bounds = onScreen(window.findViewById(strip));
        for (int word : words) {
            Rect at = onScreen(window.findViewById(word));
            // The failure message names the view's resource entry and gives both rectangles.
            assertTrue(window.getContext().getResources().getResourceEntryName(word) + " " + at + " outside " + bounds,
                    bounds.contains(at));
        }
    }

    /** Every word of the ticket against its strip, and 验票 on its button. */
    private static void readable(Dialog window, String state) {
        // Each call passes a strip followed by the ids drawn on it; the check button is passed as
        // its own strip.
        Steps.readable(window, state, R.id.bus_ticket_top, R.id.bus_line_code, R.id.bus_month_day,
                R.id.bus_depart_time, R.id.bus_line_name);
        Steps.readable(window, state, R.id.bus_ticket_bottom, R.id.label_seat_num, R.id.bus_seat_num,
                R.id.lable_plate_num, R.id.bus_palte_num);
        Steps.readable(window, state, R.id.bus_ticket_check, R.id.bus_ticket_check);
    }

    @Test
    public void anUnpaidTicketIsPaidOrCancelledFromMyTickets() throws Exception {
        // Sets up one paid day and one unpaid booking. After the cancel, the pay action is gone
        // but the view-ticket action remains.
        Steps.paidDay(context, true);
        Steps.bookedDay(Steps.lines(context), true).finish();
        Activity tickets = Steps.myTickets(context);

        Steps.tap(tickets, "去支付");
        Activity payment = Steps.next(tickets);
        assertEquals(PaymentActivity.class, payment.getClass());
        Steps.until("the payment page", () -> Steps.text(payment, "确认支付") != null);
        payment.finish();

        Steps.pass(600);
        Steps.tap(tickets, "取消");
        Steps.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok));
        Steps.until("the cancel", () -> toast("订单已取消"));
        assertNull(Steps.describe(tickets), Steps.text(tickets, "去支付"));
        assertNotNull(Steps.text(tickets, "查看车票"));
    }

    @Test
    public void theTicketIsShownFromTheHomeTabAndCheckedOnBoarding() throws Exception {
        paidToday();

        Activity main = Steps.launchToMain(context);
        Steps.tap(main.findViewById(R.id.lable_show_text));
        Steps.until("the ticket", () -> ShadowDialog.getLatestDialog() != null);
        Dialog window = ShadowDialog.getLatestDialog();
        assertEquals("京A·B1001", view(window, R.id.bus_palte_num).getText().toString());
        assertEquals("回龙观-中关村", view(window, R.id.bus_line_name).getText().toString());
        assertEquals("B1", view(window, R.id.bus_line_code).getText().toString());
        onStrip(window, R.id.bus_ticket_top, R.id.bus_line_code, R.id.bus_month_day, R.id.bus_depart_time, R.id.bus_line_name);
        onStrip(window, R.id.bus_ticket_bottom, R.id.label_seat_num, R.id.bus_seat_num, R.id.lable_plate_num, R.id.bus_palte_num);

        readable(window, "checkable");

        // Confirming the dialog checks the ticket. The button text changes at once, while the
        // backend's valid list empties later, which is why until is used.
        Steps.tap(window.findViewById(R.id.bus_ticket_check));
        Steps.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok));
        assertTrue(view(window, R.id.bus_ticket_check).getText().toString().startsWith("已验票"));
        readable(window, "checked");
        Steps.until("the ticket checked on the backend, no longer valid", () -> Steps.serverTickets(context).isEmpty());

        // opened anew: neither the backend's valid tickets nor the ticket list's refresh offer the checked ticket
        Steps.tap(window.findViewById(R.id.bus_cancel_img));
        Steps.pass(2000);
        Steps.tap(main.findViewById(R.id.lable_show_text));
        Steps.until("nothing to show", () -> toast("暂无可出示的车票"));
        Dialog latest = ShadowDialog.getLatestDialog();
        // Either no ticket window opened, or the latest one is not showing.
        assertFalse(latest instanceof BusTicketWindow && latest.isShowing());
        // the used-up contract offers no ticket in my tickets: it is ridden, in the history to rate
        Activity tickets = Steps.myTickets(context);
        Steps.pass(1500);
        assertNull(Steps.describe(tickets), Steps.text(tickets, "查看车票"));
        Steps.menu(tickets, R.id.show_tickets);
        Steps.shown(Steps.next(tickets), "评价");
    }

    @Test
    public void aTicketAlreadyCheckedShowsCheckedInsideTheCheckWindow() throws Exception {
        paidToday();
        Activity main = Steps.launchToMain(context);
        // The checked flag is set only on the local object; the backend still holds the ticket as
        // valid.
        TicketMulti ticket = Steps.busTicket(context);
        ticket.setChecked(true);
        ticket.setCheckedTime(System.currentTimeMillis());

        new DisplayBusTicket(main).display(ticket);
        Dialog window = ShadowDialog.getLatestDialog();
        assertTrue(window instanceof BusTicketWindow && window.isShowing());
        assertFalse(view(window, R.id.bus_ticket_check).isEnabled());
        assertTrue(view(window, R.id.bus_ticket_check).getText().toString().startsWith("已验票"));
    }

    @Test
    public void aTicketCheckedWithoutNetworkIsUploadedWhenTheNetworkIsBack() throws Exception {
        paidToday();
        Activity main = Steps.launchToMain(context);

        // no network: the app's calls fail
        NormenexRequestInfo.changeHost("http://127.0.0.1:9");
        try {
            Steps.tap(main.findViewById(R.id.lable_show_text));
            Steps.until("the ticket", () -> ShadowDialog.getLatestDialog() != null);
            Steps.tap(ShadowDialog.getLatestDialog().findViewById(R.id.bus_ticket_check));
            Steps.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok));
            Steps.pass(1500);
        } finally {
            // get points the app's host back at the backend, which undoes the changeHost above
            // even if a step fails.
            TestBackend.get();
        }
        // The check never reached the backend, so the ticket is still valid there.
        assertEquals(1, Steps.serverTickets(context).size());

        // Announcing that connectivity is back is what the test expects to trigger the upload of
        // the stored check.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Steps.until("the check uploaded", () -> Steps.serverTickets(context).isEmpty());
    }

    @Test
    public void aDayIsRefundedFromTheTicketDetail() throws Exception {
        // Tapping content_view opens the ticket detail.
        Activity list = Steps.paidDay(context, true);
        Steps.tap(list.findViewById(R.id.content_view));
        Activity detail = Steps.next(list);
        Steps.tap(detail, "申请退票");
        Activity refund = Steps.next(detail);
        Steps.until("the day to refund", () -> Steps.text(refund, "已选") != null);

        Steps.tap(refund.findViewById(R.id.refund_ticket_contract));
        Steps.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok));
        // The refund screen finishes itself with RESULT_OK, and the detail then drops the refund
        // action.
        Steps.until("the refund", refund::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(refund).getResultCode());
        Steps.until("the detail without the day", () -> Steps.text(detail, "申请退票") == null);
        assertTrue(Steps.serverTickets(context).isEmpty());
    }

    @Test
    public void aDayIsTransferredToAnotherAccount() throws Exception {
        Activity list = Steps.paidDay(context, true);
        Steps.tap(list.findViewById(R.id.content_view));
        Activity detail = Steps.next(list);
        Steps.tap(detail, "转让月票");
        Activity transfer = Steps.next(detail);
        Steps.until("the day to transfer", () -> Steps.text(transfer, "已选") != null);

        // The receiver is the second seeded account, which then signs in to find the transferred
        // day in its tickets.
        Steps.type(transfer, R.id.transfer_account, "13900000000");
        Steps.tap(transfer.findViewById(R.id.transfer_monthly_contract));
        Steps.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok));
        Steps.until("the transfer", transfer::isFinishing);

        Steps.signOut(Steps.myTab(context));
        Steps.signedIn(context, "13900000000", "654321");
        Activity tickets = Steps.myTickets(context);
        Steps.until("the ticket given", () -> Steps.text(tickets, "回龙观东大街地铁站") != null);
    }

    @Test
    public void aTripUnderWayIsRatedFromMyTickets() throws Exception {
        Steps.paidDay(context, false);
        // getDeptAt is in seconds, as backendAt expects; ten minutes after departure the trip is
        // under way and my tickets offers a rating.
        long shift = backendAt(Steps.busTicket(context).getDeptAt() + 10 * 60);
        try {
            Activity tickets = Steps.myTickets(context);
            Steps.tap(tickets, "评价");
            Activity rate = Steps.next(tickets);
            assertEquals(EstimateActivity.class, rate.getClass());
            ((RatingBar) rate.findViewById(R.id.multiple_estimate_rb)).setRating(4);
            ((RatingBar) rate.findViewById(R.id.bus_environment_rb)).setRating(5);
            ((RatingBar) rate.findViewById(R.id.driver_service_rb)).setRating(3);
            Steps.type(rate, R.id.edit_estimate_text, "准时");
            Steps.tap(rate.findViewById(R.id.estimate_commit_btn));
            Steps.until("the rating sent", rate::isFinishing);
            assertTrue(toast("评价成功"));
        } finally {
            // Undoes the shift so later tests see the backend's own time.
            TestBackend.get().store().advance(-shift);
        }
    }

    @Test
    public void aRatingAnsweredAfterItsScreenIsLeftStillMarksTheTrip() throws Exception {
        Steps.paidDay(context, false);
        long shift = backendAt(Steps.busTicket(context).getDeptAt() + 10 * 60);
        try {
            Activity tickets = Steps.myTickets(context);
            Steps.tap(tickets, "评价");
            Activity rate = Steps.next(tickets);
            ((RatingBar) rate.findViewById(R.id.multiple_estimate_rb)).setRating(4);
            // the user goes back before the rating is answered
            System.setProperty("backend.latency_ms", "300");
            // The commit is tapped and the screen finished within the 300 ms latency, so the reply
            // arrives after the screen is gone.
            try {
                Steps.tap(rate.findViewById(R.id.estimate_commit_btn));
                rate.finish();
                Steps.pass(100);
            } finally {
                // Cleared at once, so only the rating call is slowed.
                System.clearProperty("backend.latency_ms");
            }
            // My tickets must still drop the rating action, even though the rating screen finished
            // before its answer came.
            Steps.until("the trip marked rated", () -> Steps.text(tickets, "评价") == null);
        } finally {
            TestBackend.get().store().advance(-shift);
        }
    }

    @Test
    public void aFinishedTripIsInTheHistoryAndRatedThere() throws Exception {
        Activity list = Steps.paidDay(context, false);
        // An hour after arrival the trip is finished and is listed in the history.
        long shift = backendAt(Steps.busTicket(context).getDestAt() + 3600);
        try {
            Steps.menu(list, R.id.show_tickets);
            Activity history = Steps.next(list);
            Steps.tap(history, "评价");
            Activity rate = Steps.next(history);
            Steps.shown(rate, "提交评价"); // the rating form's fragment is added once the screen shows
            ((RatingBar) rate.findViewById(R.id.multiple_estimate_rb)).setRating(5);
            Steps.tap(rate.findViewById(R.id.estimate_commit_btn));
            Steps.until("the rating sent", rate::isFinishing);
            Steps.until("the trip marked rated", () -> Steps.text(history, "已评价") != null);
            history.finish();

            // Opens the history anew; after two seconds it must still show the rated label and no
            // rating action.
            Steps.menu(list, R.id.show_tickets);
            Activity again = Steps.next(list);
            Steps.pass(2000);
            assertNotNull(Steps.describe(again), Steps.text(again, "已评价"));
            assertNull(Steps.text(again, "评价"));
        } finally {
            TestBackend.get().store().advance(-shift);
        }
    }

    /**
     * Returns the first marker with an empty title, or null when no bus is drawn.
     */
    private static Marker busMarker(Activity position) {
        BaiduMap map = ((MapView) position.findViewById(R.id.mapview)).getMap();
        for (Overlay overlay : map.getOverlays()) {
            // the stations' markers are titled with their index
            if (overlay instanceof Marker && ((Marker) overlay).getTitle().isEmpty()) {
                return (Marker) overlay;
            }
        }
        return null;
    }

    @Test
    public void theBusOfTodaysTripIsFollowedOnTheMap() throws Exception {
        Activity tickets = Steps.paidDay(context, false);
        // 20 minutes after departure: between the second boarding stop (07:40) and the first drop-off (08:30)
        long shift = backendAt(Steps.busTicket(context).getDeptAt() + 20 * 60);
        ShadowAlarmManager.setAutoSchedule(true);
        try {
            Steps.tap(tickets, "实时位置");
            Activity position = Steps.next(tickets);
            TextView next = (TextView) position.findViewById(R.id.next_station);
            Steps.until("the bus", () -> "下一站：中关村西区".equals(next.getText().toString()));
            assertEquals("预计到站：08:30", ((TextView) position.findViewById(R.id.arrive_time)).getText().toString());
            assertNotNull(busMarker(position));
        } finally {
            ShadowAlarmManager.setAutoSchedule(false);
            TestBackend.get().store().advance(-shift);
        }
    }

    @Test
    public void theBusPositionTellsWhyThereIsNone() throws Exception {
        Activity tickets = Steps.paidDay(context, false);
        long dept = Steps.busTicket(context).getDeptAt();
        // Two hours before departure, the backend reports that the bus has not yet left.
        long shift = backendAt(dept - 2 * 3600);
        ShadowAlarmManager.setAutoSchedule(true);
        try {
            Steps.tap(tickets, "实时位置");
            Activity position = Steps.next(tickets);
            TextView next = (TextView) position.findViewById(R.id.next_station);
            Steps.until("not yet (-20003)", () -> next.getText().toString().startsWith("班车尚未发车"));
            assertEquals(View.GONE, position.findViewById(R.id.arrive_time).getVisibility());

            // The first shift is undone before the second, because advance accumulates while
            // backendAt measures from the device's clock.
            TestBackend.get().store().advance(-shift);
            // Twenty minutes after arrival, the backend reports that the day's bus has arrived,
            // and the bus marker is gone.
            shift = backendAt(Steps.busTicket(context).getDestAt() + 20 * 60);
            Steps.until("arrived (-20004)", () -> "今日班车已到达终点".equals(next.getText().toString()));
            assertNull(busMarker(position));
        } finally {
            ShadowAlarmManager.setAutoSchedule(false);
            TestBackend.get().store().advance(-shift);
        }
    }

    @Test
    public void theHistoryListHandedToTheScreenChangesOnlyOnTheMainThread() throws Exception {
        Steps.signedIn(context, Steps.MOBILE, "123456");
        // Keeps every list handed out by reference, so changes made later to a list already handed
        // over can be seen.
        final List<List<Object>> handed = new ArrayList<>();
        HistoryContractPresenter.OnDataResultListener listener = new HistoryContractPresenter.OnDataResultListener() {
            @Override
            public void onDataChanged(HistoryContractPresenter.SourceType sourceType, List<Object> historyItems, NormenexError error, int busContractNewItem) {
                handed.add(historyItems);
            }
        };
        HistoryContractPresenter screen = new HistoryContractPresenter(context);
        screen.loadLocalData(listener);
        // The first local load finds no stored trips.
        Steps.until("the empty history shown", () -> handed.size() == 1);
        List<Object> shown = handed.get(0);
        assertEquals(0, shown.size());

        // a trip stored by another load of the history
        HistoryContractList page = new HistoryContractList();
        ShuttleTicket ticket = new ShuttleTicket();
        ticket.setCursorId(7);
        page.addData(ticket);
        // A separate presenter stores a one-trip page, as a network load of the history would.
        new HistoryContractPresenter(context).onResponse(page, null, null);

        // the stored trips are read on the task thread while the main thread is busy
        screen.loadLocalData(listener);
        // shown is the list first handed over. It must stay empty while this thread sleeps and
        // hold the stored trip only once the second hand-over has run.
        Thread.sleep(1000);
        assertEquals(0, shown.size());
        Steps.until("the stored trip shown", () -> handed.size() == 2);
        assertEquals(1, shown.size());
    }
}
