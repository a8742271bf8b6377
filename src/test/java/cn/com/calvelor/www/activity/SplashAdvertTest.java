/*
 * Checks the splash advert across starts made within one test. A first start finds no cached
 * advert, goes to MainActivity, and meanwhile caches the backend's advert images under "Adverts".
 * A later start shows them. start marks the app as used before, launches it, and allows one second
 * for the advert service and backend answers. So within each test a caching start must come before
 * the start that is meant to show.
 */
package cn.com.calvelor.www.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.TestBackend;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The splash advert: LoadAdvertService caches the backend's adverts at one start, the next start shows them. */
@RunWith(RobolectricTestRunner.class)
public class SplashAdvertTest {

    /**
     * The advert's timer and the image loading only end while the app's clock runs.
     */
    @Rule
    public final RealClock clock = new RealClock();

    private final Context context = RuntimeEnvironment.getApplication();
    private final File images = new File(context.getFilesDir(), "Adverts");

    @BeforeClass
    public static void backend() {
        TestBackend.fresh();
    }

    /** A start that is not the first: the splash, then the screen it hands on to, with the adverts loaded meanwhile. */
    private Activity start() throws Exception {
        // With first_use false the launcher skips the intro pages.
        context.getSharedPreferences("SystemStatus", Context.MODE_PRIVATE).edit().putBoolean("first_use", false).commit();
        Activity screen = Steps.launch(context);
        Steps.pass(1000);
        return screen;
    }

    @Test
    public void advertLoadedAtOneStartIsShownAtTheNextForItsDuration() throws Exception {
        // The cache is still empty, so this start goes on to MainActivity.
        assertEquals(MainActivity.class, start().getClass());
        assertTrue(new File(images, "launch_spring.png").isFile());

        Activity advert = start();
        assertEquals(AdvertActivity.class, advert.getClass());
        ViewPager pager = (ViewPager) advert.findViewById(R.id.advert_viewpager);
        // One cached advert gives the pager one page.
        assertEquals(1, pager.getAdapter().getCount());
        assertNotNull(((ImageView) pager.getChildAt(0).findViewById(R.id.banner_imgview)).getDrawable());
        Steps.pass(1000); // the seed's advert lasts 3 s
        // start already spent 1 s, and 1 s more makes 2 s, short of the advert's 3 s.
        assertFalse(advert.isFinishing());
        Steps.pass(1500);
        // 1.5 s more makes 3.5 s, so the advert has finished.
        assertTrue(advert.isFinishing());
        // The finished advert hands on to MainActivity.
        StartTest.assertThreeTabs(Steps.start(shadowOf(advert).getNextStartedActivity()));
    }

    @Test
    public void backOnTheAdvertLeavesItAndOpensNoMainScreenLater() throws Exception {
        // This start only caches the advert.
        start();
        Activity advert = start();
        assertEquals(AdvertActivity.class, advert.getClass());
        advert.onBackPressed();
        Steps.pass(3500); // past the seed's 3 s advert
        // Once left by back, the advert's timer opens nothing after the 3 s.
        assertNull(shadowOf(advert).getNextStartedActivity());
    }

    @Test
    public void advertsWithdrawnByTheBackendAreDroppedAndTheStartGoesToMain() throws Exception {
        start();
        // The backend stops offering adverts; finally offers them again for the class's later
        // tests.
        TestBackend.get().store().withdrawAdverts(true);
        try {
            assertEquals(AdvertActivity.class, start().getClass()); // the cached advert still shows once
        } finally {
            TestBackend.get().store().withdrawAdverts(false);
        }
        // That start learned the adverts were withdrawn and deleted every cached image.
        assertEquals(0, images.list().length);
        // With nothing cached, the next start goes straight to MainActivity.
        assertEquals(MainActivity.class, start().getClass());
    }
}
