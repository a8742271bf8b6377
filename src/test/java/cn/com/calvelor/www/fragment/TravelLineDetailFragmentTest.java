/*
 * Opens the travel line list from the main screen and then the first line's detail, and checks the
 * shown fields. It then checks that the leader's phone number is one clickable span running to the
 * text's end. Finally it opens the share board from the menu and taps the WeChat friends button,
 * expecting a failure toast and the board finishing itself.
 */
package cn.com.calvelor.www.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.TestBackend;
import cn.com.calvelor.www.activity.RealClock;
import cn.com.calvelor.www.activity.Steps;

import cn.normenex.www.share.NormenexShareActivity;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A travel line's detail and its share board. */
@RunWith(RobolectricTestRunner.class)
public class TravelLineDetailFragmentTest {

    @Rule
    public final RealClock clock = new RealClock();

    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void backend() {
        TestBackend.fresh();
    }

    /**
     * Depth-first search for the first Button whose text equals the given text, or null when none
     * matches. contentEquals compares against any CharSequence, so styled button text still
     * matches.
     */
    private static Button button(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            // Children are searched in order and the first match is returned, so with duplicate
            // labels the earliest in layout order wins.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theDetailShowsTheLineAndSharingReportsNotShared() throws Exception {
        Activity list = Steps.openTravelList(Steps.main(context));
        Activity detail = Steps.openFirstTravelLine(list);
        String shown = Steps.describe(detail);
        assertTrue(shown, shown.contains("古北水镇一日游") && shown.contains("哈罗班车会员价：128元")
                && shown.contains("领队电话：13700000009") && shown.contains("报名截止"));
        // the whole number is the dialling link, not its first digits
        Spanned phone = (Spanned) ((TextView) detail.findViewById(R.id.travel_line_detail_assistant)).getText();
        // getSpans returns an empty array when there is no ClickableSpan, so a missing link fails
        // here with an index error. Otherwise the first span's end must equal the text length.
        assertEquals(phone.length(), phone.getSpanEnd(phone.getSpans(0, phone.length(), ClickableSpan.class)[0]));

        assertTrue(Steps.menu(detail, R.id.share));
        Activity board = Steps.next(detail);
        assertEquals(NormenexShareActivity.class, board.getClass());
        // The board's text must include the share path ending in this line's id.
        assertTrue(Steps.describe(board), Steps.describe(board).contains("/share/travel/T3001"));
        // The tap is expected to fail to share, give the failure toast and finish the board.
        Steps.tap(button(board.getWindow().getDecorView(), "微信好友"));
        assertEquals("分享失败：无法连接微信好友", ShadowToast.getTextOfLatestToast());
        assertTrue(board.isFinishing());
    }
}
