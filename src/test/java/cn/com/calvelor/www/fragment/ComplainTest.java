package cn.com.calvelor.www.fragment;

import static cn.com.calvelor.www.activity.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.TestBackend;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A complaint from the my tab's feedback entry: line, date, contact, item and text, then submit. */
@RunWith(RobolectricTestRunner.class)
public class ComplainTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void backend() {
        TestBackend.fresh();
    }

    @Test
    public void complaintAboutALineIsSent() throws Exception {
        Activity main = signedIn(context, "13800000000", "123456");
        tap(main, R.id.my_profile_feed_back);
        Activity complain = next(main);
        settle();

        type(complain, R.id.input_bus_path, "B1");
        ListView found = (ListView) ((ViewGroup) complain.findViewById(R.id.search_view_container)).getChildAt(0);
        assertTrue(found.getAdapter().getCount() > 0);
        found.performItemClick(null, 0, 0);
        tap(complain, R.id.input_date);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dia_accept));
        type(complain, R.id.input_contact, "13800000000");
        type(complain, R.id.input_complain_desc, "车辆晚点二十分钟");
        ViewGroup items = (ViewGroup) complain.findViewById(R.id.complain_choice_area);
        View item = null;
        for (int i = items.getChildCount() - 1; i >= 0; i--) {
            if (items.getChildAt(i).findViewById(R.id.complain_choice_item_text) != null) {
                item = items.getChildAt(i);
            }
        }
        tap(item);
        assertTrue(shadowOf(complain).clickMenuItem(R.id.menu_submit));
        settle();
        assertEquals(context.getString(R.string.toast_text_7), ShadowToast.getTextOfLatestToast());
        assertTrue(complain.isFinishing());
    }
}
