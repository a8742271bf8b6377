package cn.com.calvelor.www.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.Rect;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.activity.RealClock;
import cn.com.calvelor.www.activity.Steps;
import cn.com.calvelor.www.TestBackend;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

/** The heart beat: polled while signed in and in front; the tab badges show what the stand-in counts. */
@RunWith(RobolectricTestRunner.class)
public class HeartManagerTest {

    private final Application context = RuntimeEnvironment.getApplication();

    @Rule
    public final RealClock clock = new RealClock();

    @BeforeClass
    public static void backend() {
        TestBackend.fresh();
    }

    private void inFront(boolean front) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(context.getPackageName(), Process.myPid(), null);
        process.importance = front ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    /** The heart's interval passes. */
    private static void beat() throws InterruptedException {
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        Steps.pass(1000);
    }

    @Test
    public void beatsInFrontShowTheBadgesOnTheTabs() throws Exception {
        ShadowAlarmManager.setAutoSchedule(true);
        // the app in the background first, so no beat shows anything before the test's own
        inFront(false);
        Activity main = Steps.main(context);
        Steps.tap(main, R.id.bus);
        Activity lines = Steps.next(main);
        Steps.signInFromLine(lines, Steps.MOBILE, "123456");
        // a bus day paid (coupon, balance): the stand-in now counts a notice, mileage and a red packet
        Activity payment = Steps.bookedDay(lines, false);
        Steps.tap(payment, R.id.pay_commit_btn);
        Steps.tap(Steps.next(payment), R.id.cancel_btn);
        Steps.next(payment).finish();
        lines.finish();
        // back on the tabs: the tickets closed, the payment page closes itself after the window
        Steps.until("the tabs", () -> main.getWindow().getDecorView().getVisibility() == View.VISIBLE);

        beat();
        assertEquals(View.GONE, Steps.tabBadge(main, R.string.tab_message).getVisibility());

        inFront(true);
        beat();
        assertEquals(View.VISIBLE, Steps.tabBadge(main, R.string.tab_message).getVisibility());
        assertEquals(View.VISIBLE, Steps.tabBadge(main, R.string.tab_me).getVisibility());
        assertEquals("a shown badge draws no placeholder", null, ((android.widget.TextView) Steps.tabBadge(main, R.string.tab_me)).getHint());
        // and draws a dot: laid out with a size and a background
        View badge = Steps.tabBadge(main, R.string.tab_me);
        assertTrue(badge.getWidth() + "x" + badge.getHeight(), badge.getWidth() > 0 && badge.getHeight() > 0);
        assertNotNull("a shown badge draws a dot", badge.getBackground());
        assertWhollyInside("the my tab's dot", badge, (View) badge.getParent());
        // each tab's word is centred in its tab, under its icon
        for (int label : new int[] {R.string.tab_main, R.string.tab_message, R.string.tab_me}) {
            TextView word = (TextView) ((View) Steps.tabBadge(main, label).getParent()).findViewById(R.id.tabText);
            float middle = word.getCompoundPaddingLeft() + word.getLayout().getLineLeft(0) + word.getLayout().getLineWidth(0) / 2;
            assertEquals(main.getString(label) + " centred", word.getWidth() / 2f, middle, 1);
        }
        // the home tab's badge is never registered: it stays hidden
        assertEquals(View.GONE, Steps.tabBadge(main, R.string.tab_main).getVisibility());
        // on the my tab, the wallet's dot sits on the 钱包 row
        Steps.tab(main, 2);
        beat();
        View walletDot = main.findViewById(R.id.my_wallet_badgeview);
        assertEquals(View.VISIBLE, walletDot.getVisibility());
        assertWhollyInside("the wallet's dot", walletDot, main.findViewById(R.id.my_profile_wallet));
    }

    /** The dot is drawn whole and within the row it tells of, clear of the row's edges (an edge cuts it). */
    private static void assertWhollyInside(String what, View dot, View row) {
        Rect seen = new Rect();
        Rect rowSeen = new Rect();
        assertTrue(what + " is on screen", dot.getGlobalVisibleRect(seen) && row.getGlobalVisibleRect(rowSeen));
        assertEquals(what + " drawn whole", dot.getWidth() + "x" + dot.getHeight(), seen.width() + "x" + seen.height());
        rowSeen.inset(1, 1);
        assertTrue(what + " " + seen + " inside " + rowSeen, rowSeen.contains(seen));
    }
}
