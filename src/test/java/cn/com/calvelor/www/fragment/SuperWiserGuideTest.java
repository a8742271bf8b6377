/*
 * Drives the app from launch to the home tab and checks three things. The first-start guide dialog
 * appears. A tap on the bus entry's spot in the guide view dismisses the guide and opens the lines
 * screen. A second start shows no guide. Before each test the device wall clock is set to real
 * time and a backend latency property is set, and the property is cleared afterwards because
 * system properties are shared by the whole JVM.
 */
package cn.com.calvelor.www.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.activity.RealClock;
import cn.com.calvelor.www.TestBackend;
import cn.com.calvelor.www.activity.Steps;
import cn.com.calvelor.www.activity.LinesActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The first-use guide of the home tab (SuperWiserDialogFragment, GuideView over the bus entry). */
@RunWith(RobolectricTestRunner.class)
public class SuperWiserGuideTest {

    @Rule
    public final RealClock clock = new RealClock();

    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void backend() {
        // Seeded once for the class, so every test here shares whatever the backend records.
        TestBackend.fresh();
    }

    @Before
    public void device() {
        // the update check that brings the guide is timed by the device's wall clock (1970 until set)
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // and its answer comes over a network, after the home tab is up
        System.setProperty("backend.latency_ms", "200");
    }

    @After
    public void noLatency() {
        System.clearProperty("backend.latency_ms");
    }

    private FragmentActivity start() throws Exception {
        // The flag is written with commit, which is synchronous, so first_use is false in the
        // SystemStatus preferences before launchToMain starts the app.
        context.getSharedPreferences("SystemStatus", Context.MODE_PRIVATE).edit().putBoolean("first_use", false).commit();
        Activity main = Steps.launchToMain(context);
        // The 1.5 s wait is well past the 200 ms latency set in device(), so the update answer and
        // the guide it brings are in place when the caller looks.
        Steps.pass(1500);
        return (FragmentActivity) main;
    }

    @Test
    public void guideShowsAtTheFirstStartOnlyAndATapOnItsTargetOpensTheBusEntry() throws Exception {
        FragmentActivity main = start();
        // The guide dialog is looked up under HomeFragment's class name as its tag, not under its
        // own name.
        SuperWiserDialogFragment guide = (SuperWiserDialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag(HomeFragment.class.getName());
        assertTrue(guide.getDialog().isShowing());

        View bus = main.findViewById(R.id.bus);
        int[] at = new int[2];
        bus.getLocationInWindow(at);
        // The guide view must reach below the bus entry's bottom edge, or a touch at the entry's
        // centre could land outside it.
        assertTrue(guide.guideView.getHeight() > at[1] + bus.getHeight()); // the guide covers the screen
        // A lone ACTION_UP at the entry's centre, handed straight to the view with no DOWN before
        // it. For example, an entry at (40, 600) sized 200x100 gives a touch at (140, 650).
        guide.guideView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP,
                at[0] + bus.getWidth() / 2, at[1] + bus.getHeight() / 2, 0));
        Steps.pass(100);
        // After 100 ms the dialog fragment is gone from the manager, and the next started activity
        // is the lines screen.
        assertNull(main.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName()));
        assertEquals(LinesActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // A second launch in the same test must find no guide under that tag, which is what makes
        // the guide first-start only.
        assertNull(start().getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName()));
    }
}
