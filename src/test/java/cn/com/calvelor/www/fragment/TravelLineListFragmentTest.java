/*
 * Opens the travel line list from the main screen's home tile and checks the screen's collected
 * text. It looks for a line's title, its meeting point and two prices. The backend is seeded fresh
 * once for the class.
 */
package cn.com.calvelor.www.fragment;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import cn.com.calvelor.www.TestBackend;
import cn.com.calvelor.www.activity.RealClock;
import cn.com.calvelor.www.activity.Steps;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The travel lines from the home tile. */
@RunWith(RobolectricTestRunner.class)
public class TravelLineListFragmentTest {

    @Rule
    public final RealClock clock = new RealClock();

    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void backend() {
        TestBackend.fresh();
    }

    @Test
    public void homeTileListsTheTravelLinesWithTheirPrices() throws Exception {
        // The describe result is also the assertion message, so a failure shows the whole screen's
        // text.
        Activity list = Steps.openTravelList(Steps.main(context));
        String shown = Steps.describe(list);
        assertTrue(shown, shown.contains("古北水镇一日游") && shown.contains("集合地点：国贸地铁站D口")
                && shown.contains("￥168") && shown.contains("￥118"));
    }
}
