/*
 * Fills in the complaint form opened from the my tab's feedback entry. Submitting stops with its
 * own toast at each missing or wrong field, checked in this order: line, contact length, then type
 * or text. Once everything is set, the backend receives one complaint with the line code, the
 * chosen date, the contact, the text and type [1], and the screen closes. The second test checks
 * that editing the line field after a pick brings the hidden search results back.
 */
package cn.com.calvelor.www.fragment;

import static cn.com.calvelor.www.activity.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.TestBackend;

import com.google.gson.JsonObject;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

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
        tap(main, "投诉建议");
        Activity complain = next(main);
        settle();
        // menu presses the submit item and must report it handled; with nothing filled, the line
        // is the first field refused.
        assertTrue(menu(complain, R.id.menu_submit));
        assertEquals("请选择线路", ShadowToast.getTextOfLatestToast());

        type(complain, R.id.input_bus_path, "B1");
        // The search results are a ListView placed as the first child of search_view_container.
        ListView found = (ListView) ((ViewGroup) complain.findViewById(R.id.search_view_container)).getChildAt(0);
        // Results arrive asynchronously, so the test waits until rows are laid out before tapping
        // one.
        until("the lines found", () -> found.getChildCount() > 0);
        tapItem(found, 0);
        tap(complain, R.id.input_date);
        // Cancel in the date picker closes it and must leave the date field empty.
        tap(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", ((TextView) complain.findViewById(R.id.input_date)).getText().toString());
        tap(complain, R.id.input_date);
        // Accepting takes the picker's preset date; the field's text is kept to compare with what
        // the backend receives.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dia_accept));
        String date = ((TextView) complain.findViewById(R.id.input_date)).getText().toString();
        // Seven digits: the contact must be eleven, so submit is refused with the length toast.
        type(complain, R.id.input_contact, "1380000");
        assertTrue(menu(complain, R.id.menu_submit));
        assertEquals("请输入11位联系电话", ShadowToast.getTextOfLatestToast());
        type(complain, R.id.input_contact, "13800000000");
        assertTrue(menu(complain, R.id.menu_submit));
        assertEquals("请选择投诉类型或输入投诉内容", ShadowToast.getTextOfLatestToast());
        type(complain, R.id.input_complain_desc, "车辆晚点二十分钟");
        // The scan runs from last child to first and keeps the latest match, so item ends as the
        // first child that holds a complain_choice_item_text view.
        ViewGroup items = (ViewGroup) complain.findViewById(R.id.complain_choice_area);
        View item = null;
        for (int i = items.getChildCount() - 1; i >= 0; i--) {
            if (items.getChildAt(i).findViewById(R.id.complain_choice_item_text) != null) {
                item = items.getChildAt(i);
            }
        }
        tap(item);
        assertTrue(menu(complain, R.id.menu_submit));
        settle();
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
        assertTrue(complain.isFinishing());

        // the stand-in keeps the complaint as it was filled in
        List<JsonObject> sent = TestBackend.get().store().complaints();
        assertEquals(1, sent.size());
        JsonObject complaint = sent.get(0);
        assertEquals("B1", complaint.getAsJsonObject("simple_line").get("line_code").getAsString());
        // The backend holds the ticket date as yyyy-MM-dd; parsed and formatted with the default
        // date format, it must match the field's text.
        assertEquals(date, DateFormat.getDateInstance().format(new SimpleDateFormat("yyyy-MM-dd").parse(complaint.get("ticket").getAsString())));
        assertEquals("13800000000", complaint.get("mobile").getAsString());
        assertEquals("车辆晚点二十分钟", complaint.get("content").getAsString());
        // The tapped choice is sent inside a JSON array, here the single value 1.
        assertEquals("[1]", complaint.get("type").toString());
    }

    @Test
    public void anEditAfterALineIsPickedSearchesAgain() throws Exception {
        Activity main = signedIn(context, "13800000000", "123456");
        tap(main, "投诉建议");
        Activity complain = next(main);
        settle();
        View results = complain.findViewById(R.id.search_view_container);
        // The results list is looked up before typing and is the same view reused for both
        // searches.
        ListView found = (ListView) ((ViewGroup) results).getChildAt(0);
        type(complain, R.id.input_bus_path, "B1");
        until("the lines found", () -> found.getChildCount() > 0);
        tapItem(found, 0);
        // Picking a line hides the results.
        assertEquals(View.GONE, results.getVisibility());
        // Shortening the text to B after the pick must start a new search and show the results
        // again.
        type(complain, R.id.input_bus_path, "B");
        until("the lines found again", () -> results.getVisibility() == View.VISIBLE);
    }
}
