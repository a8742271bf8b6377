package cn.com.calvelor.www.features.tickets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.TestBackend;
import cn.com.calvelor.www.activity.Steps;
import cn.com.calvelor.www.activity.RealClock;
import cn.com.calvelor.www.features.dialogs.DialogWindow;
import cn.com.calvelor.www.model.ShuttleTicket;
import cn.com.calvelor.www.model.TicketCheckInfo;
import cn.com.calvelor.www.presenter.ShuttlePresenter;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Showing a bought shuttle ticket and checking it in on boarding. */
@RunWith(RobolectricTestRunner.class)
public class ShuttleTicketWindowTest {

    @Rule
    public final RealClock clock = new RealClock();

    private final Context context = RuntimeEnvironment.getApplication();

    /** The run's device clock (RealClock.DeviceTime) is past 08:00: both shuttle lines run (S2 08:00-10:30). */
    @BeforeClass
    public static void backend() {
        TestBackend.fresh();
    }

    /** Every word of the ticket against its strip, and 验票 on its button. */
    private static void readable(Dialog ticket, String state) {
        Steps.readable(ticket, state, R.id.shuttle_ticket_top, R.id.suhttle_month_day, R.id.shuttle_working_time);
        Steps.readable(ticket, state, R.id.shuttle_ticket_bottom, R.id.shuttle_line_name, R.id.label_shuttle_code,
                R.id.shuttle_bus_code, R.id.lable_shuttle_price, R.id.shuttle_bus_price);
        Steps.readable(ticket, state, R.id.shuttle_ticket_check, R.id.shuttle_ticket_check);
    }

    @Test
    public void checkingTheShownTicketUsesItUp() throws Exception {
        Activity main = Steps.homeTab(Steps.signedIn(context, "13800000000", "123456"));
        Activity shuttle = Steps.openShuttleMap(main);
        Activity window = Steps.buyShuttle(shuttle);
        assertEquals(DialogWindow.class, window.getClass());
        Steps.pass(300);
        Dialog ticket = ShadowDialog.getLatestDialog();
        // as wide as the dialog lets the bus ticket be: 95 % of the screen
        View shown = ticket.getWindow().getDecorView();
        Steps.until("the ticket laid out", () -> shown.getWidth() > 0);
        int screen = context.getResources().getDisplayMetrics().widthPixels;
        assertTrue(shown.getWidth() + " of " + screen, shown.getWidth() >= screen * 95 / 100);
        readable(ticket, "checkable");
        Steps.tap(ticket.findViewById(R.id.shuttle_ticket_check));
        Steps.pass(300);
        assertTrue(Steps.dialog(), Steps.dialog().contains("确定验票吗"));
        Steps.answerDialog(true);
        Steps.pass(1500);
        TextView check = (TextView) ticket.findViewById(R.id.shuttle_ticket_check);
        assertTrue(check.getText().toString().startsWith("已验票"));
        readable(ticket, "checked");

        // used on the backend too: the line is on sale again for this account
        window.finish();
        shuttle.finish();
        shuttle = Steps.openShuttleMap(main);
        assertTrue(Steps.describe(shuttle), Steps.describe(shuttle).contains("购票"));
    }

    /** A key press on the ticket: down, then up. */
    private static void press(Dialog ticket, int key) throws Exception {
        ticket.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        ticket.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        Steps.pass(300);
    }

    /** A bought ticket of line S2, shown in its DialogWindow as the app shows one from the ticket list. */
    private Activity showTicket(String contractId) throws Exception {
        long now = System.currentTimeMillis() / 1000;
        ShuttleTicket bought = new ShuttleTicket();
        bought.setLineId("SH02");
        bought.setContractId(contractId);
        bought.setLineCode("S2");
        bought.setLineName("西二旗地铁站-软件园");
        bought.setBusinessHour("08:00-10:30");
        bought.setPrice(2f);
        bought.setTicketColor("#3366ff");
        bought.setStatus(1);
        bought.setDeptAt(now);
        bought.setDestAt(now + 3600);
        Activity window = Steps.start(new Intent(context, DialogWindow.class)
                .putExtra("Type", DialogWindow.DIALOG_TYPE_SHOW_SHUTTLE_TICKET).putExtra("Data", bought));
        Steps.pass(300);
        return window;
    }

    @Test
    public void backClosesTheShownTicketAndOtherKeysLeaveItOpen() throws Exception {
        Activity window = showTicket("C-keys");
        Dialog ticket = ShadowDialog.getLatestDialog();
        assertTrue(ticket.isShowing());

        // turning the volume down leaves the ticket up
        press(ticket, KeyEvent.KEYCODE_VOLUME_DOWN);
        assertTrue(ticket.isShowing());
        assertFalse(window.isFinishing());

        press(ticket, KeyEvent.KEYCODE_BACK);
        assertFalse(ticket.isShowing());
        assertTrue(window.isFinishing());
    }

    /**
     * On a slow network the ticket is checked, then closed before the check's answer comes: the answer
     * (here a refusal, the stand-in has no such ticket) is still kept, as a check record to send again.
     */
    @Test
    public void closingTheTicketBeforeTheCheckIsAnsweredKeepsTheCheck() throws Exception {
        Steps.signedIn(context, "13800000000", "123456");
        Activity window = showTicket("C-close");
        Dialog ticket = ShadowDialog.getLatestDialog();
        Steps.tap(ticket.findViewById(R.id.shuttle_ticket_check));
        Steps.pass(300);
        System.setProperty("backend.latency_ms", "1500");
        try {
            Steps.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok));
            Steps.tap(ticket.findViewById(R.id.shuttle_ticket_cancel));
            Steps.pass(300);
            assertTrue(window.isFinishing());
            assertFalse(ticket.isShowing());
            Steps.pass(2500);
        } finally {
            System.clearProperty("backend.latency_ms");
        }
        List<TicketCheckInfo> kept = new ShuttlePresenter(context).queryTicketCheckInfos();
        assertNotNull("no check record kept", kept);
        assertEquals(1, kept.size());
        assertEquals("C-close", kept.get(0).getContractId());
    }
}
