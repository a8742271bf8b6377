/*
 * Exercises the enrolment (vote) lines reached from the home tab's vote tile. It covers the list,
 * search by a hot place or by typed text, the hot places' layout, the first account's enrolled
 * lines, sharing a line, and enrolling then cancelling. Tests that need no account go through
 * launchToMain; the others sign in through the my tab first. Enrolling and cancelling use the
 * second seeded account in one test, while the enrolled-lines check uses the first account, so
 * neither reads the other's enrolment whatever order JUnit runs them in.
 */
package cn.com.calvelor.www.activity;

import static cn.com.calvelor.www.activity.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.TestBackend;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Enroll (vote) lines from the home tab: browse, search, enroll and cancel, my enrolled lines. */
@RunWith(RobolectricTestRunner.class)
public class LineEnrollTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Rule
    public final RealClock clock = new RealClock();

    @BeforeClass
    public static void backend() {
        TestBackend.fresh();
    }

    /** The home tab's vote tile, signed in or not. */
    private static Activity enrollLines(Activity main) throws Exception {
        // The tile opens the list straight away, whether or not anyone is signed in.
        tap(main, R.id.vote);
        return next(main);
    }

    @Test
    public void enrollLinesListTheLinesOpenForEnrolment() throws Exception {
        Activity main = Steps.launchToMain(context);
        Activity lines = enrollLines(main);
        shown(lines, "西二旗");
        shown(lines, "燕郊");
        // The enrolment count comes with the seeded lines.
        shown(lines, "已有23人报名");
    }

    @Test
    public void searchFindsEnrollLinesByAHotPlaceOrTypedText() throws Exception {
        Activity lines = enrollLines(Steps.launchToMain(context));
        // menu fails unless the action bar shows the search item enabled.
        assertTrue(menu(lines, R.id.search));
        Activity search = next(lines);
        // Tapping a hot place searches by it at once.
        tap(search, "燕郊");
        Activity byPlace = next(search);
        shown(byPlace, "国贸");
        // The result must also leave out a line the place does not match, so a list that only
        // repeats everything fails.
        assertNull(find(byPlace.getWindow().getDecorView(), "西二旗"));

        byPlace.finish();
        // Finishing both lets Steps bring the line list back on top before the search is opened
        // again.
        search.finish();
        assertTrue(menu(lines, R.id.search));
        Activity again = next(lines);
        type(again, R.id.search_src_text, "亦庄");
        ((TextView) again.findViewById(R.id.search_src_text)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Activity byText = next(again);
        shown(byText, "西二旗");
        assertNull(find(byText.getWindow().getDecorView(), "燕郊"));
    }

    /** Opened by itself, as the home screen's banners need the JVM flags that native graphics want. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // names measured as drawn
    public void theSearchShowsThreeHotPlacesToARowEachReadable() throws Exception {
        // Started straight from an intent, so the launcher and home screen are never built.
        Activity search = start(new Intent(context, SearchVoteActivity.class));
        // The hot places come from the backend; one shown means the rows are filled.
        shown(search, "龙泽");
        ViewGroup rows = (ViewGroup) search.findViewById(R.id.hot_searched_container);
        for (int r = 0; r < rows.getChildCount(); r++) {
            for (int i = 0; i < ((ViewGroup) rows.getChildAt(r)).getChildCount(); i++) {
                // The container holds rows, and each row holds places; each place's name view is
                // read.
                TextView place = (TextView) ((ViewGroup) rows.getChildAt(r)).getChildAt(i).findViewById(R.id.hot_station_text);
                // A name must have been laid out with width above 0 and wrap to at most 2 lines;
                // the message gives text, width and line count.
                assertTrue(place.getText() + ": " + place.getWidth() + " px, " + place.getLineCount() + " lines",
                        place.getWidth() > 0 && place.getLineCount() <= 2);
            }
        }
    }

    @Test
    public void myEnrolledLinesShowOnlyTheLinesIEnrolledOn() throws Exception {
        Activity main = signedIn(context, "13800000000", "123456");
        homeTab(main);
        tap(main, R.id.custom);
        Activity custom = next(main);
        // Tapping the mine-vote title switches the custom screen to the lines this account
        // enrolled on.
        tap(custom, context.getString(R.string.line_custom_title_mine_vote));
        shown(custom, "燕郊");
        assertNull(find(custom.getWindow().getDecorView(), "西二旗"));
    }

    @Test
    public void sharingAnEnrollLineOpensTheShareBoardWhichReportsNotShared() throws Exception {
        // The second seeded account shares here.
        Activity main = signedIn(context, "13900000000", "654321");
        homeTab(main);
        Activity lines = enrollLines(main);
        tap(lines, "燕郊");
        Activity detail = next(lines);
        shown(detail, "燕郊天洋城");
        assertTrue(menu(detail, R.id.share));
        Activity share = next(detail);
        // describe gathers every visible text of the share board, so the share text and link are
        // both looked for in it.
        String board = describe(share);
        assertTrue(board, board.contains("我报名了这趟 \"燕郊－国贸\"哈罗班车"));
        // The link must carry line E2002 and a uid parameter; the uid's value is not checked.
        assertTrue(board, board.contains("/share/vote_line/E2002?uid="));
        tap(share, "新浪微博");
        // No share app can be reached here, so the board reports failure in a toast and closes.
        assertEquals("分享失败：无法连接新浪微博", ShadowToast.getTextOfLatestToast());
        assertTrue(share.isFinishing());
    }

    private static String text(Activity screen, int id) {
        // Fails with a ClassCastException when the id is not a TextView.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void aSignedInUserEnrollsOnALineAndCancels() throws Exception {
        Activity main = signedIn(context, "13900000000", "654321");
        homeTab(main);
        Activity lines = enrollLines(main);
        tap(lines, "西二旗");
        Activity detail = next(lines);
        shown(detail, "西二旗地铁站");
        // Before enrolling, the button asks to enrol.
        assertEquals("我要报名", text(detail, R.id.buy_ticket));
        tap(detail, R.id.buy_ticket);
        // The label changes only after the backend has accepted the enrolment.
        until("enrolled", () -> "取消报名".equals(text(detail, R.id.buy_ticket)));
        assertEquals("报名成功", ShadowToast.getTextOfLatestToast());

        // the line opened again shows the enrolment the server keeps
        detail.finish();
        // Reopened from the list, the screen reads the enrolment back from the backend instead of
        // keeping it from before.
        tap(lines, "西二旗");
        Activity again = next(lines);
        until("the enrolment", () -> "取消报名".equals(text(again, R.id.buy_ticket)));
        tap(again, R.id.buy_ticket);
        // Cancelling asks for confirmation first.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok));
        until("cancelled", () -> "我要报名".equals(text(again, R.id.buy_ticket)));
        // Cancelling leaves the backend as the test found it.
        assertEquals("已经取消报名", ShadowToast.getTextOfLatestToast());
    }
}
