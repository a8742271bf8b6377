/*
 * Checks the launcher's paths that show no advert. A plain start lands on MainActivity's three
 * tabs; a first start goes through the four intro pages to the same tabs. assertThreeTabs is
 * shared with SplashAdvertTest, which checks the advert path. No RealClock rule is held here, so
 * the waits go by idling the main looper.
 */
package cn.com.calvelor.www.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.fragment.HomeFragment;
import cn.com.calvelor.www.fragment.MessageFragment;
import cn.com.calvelor.www.fragment.MyProfileFragment;


import cn.com.calvelor.www.TestBackend;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The plain and first-use start paths, from the manifest's launcher activity on (the advert path: SplashAdvertTest). */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void backend() {
        TestBackend.fresh();
    }

    private void notFirstUse() {
        // commit writes at once, so the launcher reads the flag when it starts.
        context.getSharedPreferences("SystemStatus", Context.MODE_PRIVATE).edit().putBoolean("first_use", false).commit();
    }

    /** MainActivity with its three tabs, each tab's fragment on screen when chosen. */
    static void assertThreeTabs(Activity main) {
        assertEquals(MainActivity.class, main.getClass());
        String screen = Steps.describe(main);
        // Each tab's label must appear among the screen's visible texts.
        for (int label : new int[] {R.string.tab_main, R.string.tab_message, R.string.tab_me}) {
            assertTrue(screen, screen.contains(main.getString(label)));
        }
        Class<?>[] fragments = {HomeFragment.class, MessageFragment.class, MyProfileFragment.class};
        // The tags MainActivity gives the tab fragments, in the same order as the classes above.
        String[] tags = {"home", "message", "my"};
        for (int i = 0; i < 3; i++) {
            Steps.tab(main, i);
            // After each switch, the fragment under that tag must be the tab's class.
            assertTrue(fragments[i].isInstance(((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag(tags[i])));
        }
    }

    @Test
    public void plainStartShowsTheThreeTabs() throws Exception {
        notFirstUse();
        assertThreeTabs(Steps.launch(context));
        // The receiver that signs the user out must be registered as not exported.
        assertTrue("another app's broadcast can't sign the user out", Steps.onlyTheAppsOwn("cn.com.calvelor.www.account.kicked"));
    }

    @Test
    public void firstUseGoesThroughTheIntroPagesToTheTabs() throws Exception {
        // The first_use flag is not set here, so the launcher stops at the intro.
        Activity intro = Steps.launch(context);
        assertEquals(VectoringPageActivity.class, intro.getClass());
        ViewPager pager = (ViewPager) intro.findViewById(R.id.vectoring_viewPager);
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(3);
        // Idling lets the pager turn to page index 3 and lay out its pages.
        ShadowLooper.idleMainLooper();
        android.view.View entry = null;
        // The pager holds several pages, and only the last page's entry button is visible.
        for (int i = 0; i < pager.getChildCount(); i++) {
            android.view.View button = pager.getChildAt(i).findViewById(R.id.entry_btn);
            if (button.getVisibility() == android.view.View.VISIBLE) {
                entry = button;
            }
        }
        Steps.tap(entry);
        // The entry button finishes the intro and starts the main screen.
        assertTrue(intro.isFinishing());
        assertThreeTabs(Steps.start(shadowOf(intro).getNextStartedActivity()));
        // the intro is shown once
        assertTrue(!(Steps.launch(context) instanceof VectoringPageActivity));
    }
}
