/*
 * Robolectric tests of InformationActivity's message list and of UmengMessageService's handling of
 * a push. Each test drives the app through the Steps helpers (start, until, pass, texts) and then
 * checks the list rows, the empty view or the posted notification. The first test signs in and
 * opens the list twice, expecting three rows both times. The signed-out test expects the empty
 * view. The push test hands the service a JSON body and checks both the notification and a
 * broadcast to the list.
 */
package cn.com.calvelor.www.umpush;

import static cn.com.calvelor.www.activity.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.TestBackend;
import cn.com.calvelor.www.activity.RealClock;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The older message list (umpush/InformationActivity) and the push service (umpush/UmengMessageService). */
@RunWith(RobolectricTestRunner.class)
public class InformationActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Rule
    public final RealClock clock = new RealClock();

    /**
     * Runs once before every test in the class, so all tests share the backend state it sets up.
     */
    @BeforeClass
    public static void backend() {
        TestBackend.fresh();
    }

    /**
     * Counts the adapter's rows, so it assumes the list already has an adapter.
     */
    private static int rows(Activity list) {
        return ((ListView) list.findViewById(R.id.information_list)).getAdapter().getCount();
    }

    @Test
    public void theUnreadMessagesAreFetchedOnceAndKeptOnTheDevice() throws Exception {
        olderSignIn("13800000000", "123456");
        Activity list = start(new Intent(context, InformationActivity.class));
        // The list is filled asynchronously, so the count is awaited instead of read at once.
        until("the three messages", () -> rows(list) == 3);
        String shown = texts(list.findViewById(R.id.information_list));
        assertTrue(shown, shown.contains("龙泽地铁站北口上车"));
        assertTrue(shown, shown.contains("通知"));

        // read now: opened again, the list comes from the device and nothing new is added
        Activity again = start(new Intent(context, InformationActivity.class));
        // Half a second passes before counting, so a load that would add rows has time to land.
        // Without the pause the assertion could pass too early.
        pass(500);
        assertEquals(3, rows(again));
    }

    @Test
    public void signedOutTheListIsEmpty() throws Exception {
        Activity list = start(new Intent(context, InformationActivity.class));
        pass(500);
        assertTrue(list.findViewById(R.id.emptyTextView).isShown());
    }

    /** A push while the app is not on screen, with a user signed in: a notification, and the list told. */
    @Test
    public void aPushMessageIsNotified() throws Exception {
        olderSignIn("13800000000", "123456");
        Intent push = new Intent(context, UmengMessageService.class);
        // The "body" extra carries the payload as JSON: a message id, the ticker, title and text
        // used for the notification, and an extra type.
        push.putExtra("body", "{\"msg_id\":\"m1\",\"body\":{\"ticker\":\"班车提醒\",\"title\":\"班车提醒\","
                + "\"text\":\"B1今日改由龙泽地铁站北口上车\"},\"extra\":{\"type\":\"1\"}}");
        // Creates the service and delivers the intent with flags 0 and start id 1.
        Robolectric.buildService(UmengMessageService.class, push).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 0 is the one checked. It is awaited because it may be posted after
        // startCommand returns.
        until("the notification", () -> shadowOf(manager).getNotification(0) != null);
        Notification shown = shadowOf(manager).getNotification(0);
        assertEquals("班车提醒", shadowOf(shown).getContentTitle().toString());
        assertEquals("B1今日改由龙泽地铁站北口上车", shadowOf(shown).getContentText().toString());
        // The list is told through a broadcast with action "action.information.add", looked for
        // among every broadcast the application sent.
        assertTrue(shadowOf((Application) context).getBroadcastIntents().stream()
                .anyMatch(i -> "action.information.add".equals(i.getAction())));
    }
}
