/*
 * Drives one signed-in user through the whole life of a custom line against the class's backend.
 * The user goes from the home tab's custom tile to the empty list, fills the edit screen with two
 * places and two times, and commits. The user then reopens the saved line from the refreshed list,
 * deletes it, and sees the list empty again. place and time each fill one row of the edit screen.
 * The RealClock rule keeps the app's timers and refresh animations running while the test waits.
 */
package cn.com.calvelor.www.activity;

import static cn.com.calvelor.www.activity.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.TestBackend;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My custom line from the home tab: create it, see it, edit and delete it. */
@RunWith(RobolectricTestRunner.class)
public class LineCustomTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Without it the app's clock stands still, so the list's pull-to-refresh would never end;
     * after each test it also closes the screens left open.
     */
    @Rule
    public final RealClock clock = new RealClock();

    @BeforeClass
    public static void backend() {
        // The test expects the second seeded account to start with no custom line, which rests on
        // this backend set up for the class.
        TestBackend.fresh();
    }

    /** Picks a place on the place finder the edit screen opens from this row, and hands it back. */
    private static void place(Activity edit, int row, String query, String name) throws Exception {
        tap(edit, row);
        // The row opens the finder for a result, so the intent is read here, not through
        // Steps.next, because receiveResult needs the same intent.
        Intent asked = shadowOf(edit).getNextStartedActivityForResult().intent;
        Activity finder = Steps.start(asked);
        type(first(finder.getWindow().getDecorView(), EditText.class), query);
        tap(first(finder.getWindow().getDecorView(), Button.class));
        // Waits until the backend's answer lists the wanted place; the test then assumes it is the
        // first row.
        shown(finder, name);
        ListView list = first(finder.getWindow().getDecorView(), ListView.class);
        tapItem(list, 0);
        // Choosing a row finishes the finder, and the finish is what sets its result.
        assertTrue(finder.isFinishing());
        // Robolectric delivers no result by itself, so the finder's code and intent are fed into
        // the edit screen here.
        shadowOf(edit).receiveResult(asked, shadowOf(finder).getResultCode(), shadowOf(finder).getResultIntent());
    }

    private static void time(Activity edit, int row, int hour, int minute) {
        tap(edit, row);
        // The row's tap shows a TimePickerDialog, the latest dialog.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void aCustomLineIsCreatedShownEditedAndDeleted() throws Exception {
        // signedIn returns MainActivity on its my tab, hence the switch home.
        Activity main = signedIn(context, "13900000000", "654321");
        Steps.homeTab(main);
        tap(main, R.id.custom);
        Activity custom = next(main);
        TextView empty = (TextView) shown(custom, context.getString(R.string.empty_custom_text));
        ((Spanned) empty.getText()).getSpans(0, empty.length(), ClickableSpan.class)[0].onClick(empty);
        Activity edit = next(custom);

        // Committing before any place is chosen is refused with a toast, and nothing is sent.
        assertTrue(menu(edit, R.id.commit));
        assertEquals("请选择出发地点", ShadowToast.getTextOfLatestToast());
        place(edit, R.id.start_pos, "西二旗", "西二旗地铁站");
        place(edit, R.id.end_pos, "国贸", "国贸桥东");
        time(edit, R.id.start_time, 7, 30);
        time(edit, R.id.end_time, 18, 5);
        // An hour below 10 is padded: 7:30 shows as "07:30".
        assertEquals("07:30", ((TextView) edit.findViewById(R.id.start_time_text)).getText().toString());
        assertTrue(menu(edit, R.id.commit));
        // The edit screen finishes only once the backend has taken the line; until polls for at
        // most 10 s.
        until("the line sent", edit::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        // back on the custom line screen, which refreshes
        shown(custom, "起点：西二旗地铁站");
        shown(custom, "返程时间：18:05");

        tap(custom, "起点：西二旗地铁站");
        // Tapping a saved line asks first; OK opens its change screen.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok));
        Activity change = next(custom);
        // The change screen is filled from the saved line.
        assertEquals("西二旗地铁站", ((TextView) change.findViewById(R.id.start_pos_text)).getText().toString());
        tap(change, R.id.delete);
        // Deleting asks for confirmation too.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok));
        until("the line deleted", change::isFinishing);
        assertEquals("删除线路成功", ShadowToast.getTextOfLatestToast());
        shown(custom, context.getString(R.string.empty_custom_text));
    }
}
