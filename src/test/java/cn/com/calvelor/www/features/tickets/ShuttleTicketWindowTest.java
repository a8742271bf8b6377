package cn.com.calvelor.www.features.tickets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.TestBackend;
import cn.com.calvelor.www.activity.Steps;
import cn.com.calvelor.www.activity.RealClock;
import cn.com.calvelor.www.features.dialogs.DialogWindow;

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
}
