/*
 * Drives FeedbackActivity through its input box and reply list. A whitespace-only message adds no
 * reply. A real one is listed and marked failed, the box is cleared, and the reply is still there
 * when the screen is opened again for the same account. The second test checks row reuse in the
 * reply adapter: a row that showed a date, handed back for the last reply, must hide it. The two
 * tests sign in with different numbers through Steps.olderSignIn.
 */
package cn.com.calvelor.www.feedback;

import static cn.com.calvelor.www.activity.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.TestBackend;
import cn.com.calvelor.www.activity.RealClock;

import com.umeng.fb.model.Reply;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The older feedback screen (feedback/FeedbackActivity) on the Umeng feedback stand-in, which has no server to reach. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Rule
    public final RealClock clock = new RealClock();

    @BeforeClass
    public static void backend() {
        TestBackend.fresh();
    }

    private static ListView replies(Activity feedback) {
        return (ListView) feedback.findViewById(R.id.fb_reply_list);
    }

    @Test
    public void aReplyIsKeptUnsentAndAnEmptyOneIsNotAdded() throws Exception {
        olderSignIn("13800000000", "123456");
        Activity feedback = start(new Intent(context, FeedbackActivity.class));
        // Three spaces only: sending must treat whitespace-only text as empty and leave the list
        // at zero replies.
        type(feedback, R.id.fb_send_content, "   ");
        tap(feedback, R.id.fb_send_btn);
        pass(200);
        assertEquals(0, replies(feedback).getAdapter().getCount());

        type(feedback, R.id.fb_send_content, "希望增加晚班车");
        tap(feedback, R.id.fb_send_btn);
        pass(300);
        assertEquals(1, replies(feedback).getAdapter().getCount());
        View row = replies(feedback).getAdapter().getView(0, null, replies(feedback));
        // texts gathers the row's text views; the expected value has an empty part before the
        // separator and the message after it.
        assertEquals(" | 希望增加晚班车", texts(row));
        // no feedback server: the reply is marked not sent
        assertEquals(View.VISIBLE, row.findViewById(R.id.fb_reply_state_failed).getVisibility());
        // After a send the input box is emptied.
        assertEquals("", ((android.widget.EditText) feedback.findViewById(R.id.fb_send_content)).getText().toString());

        // kept on the device for this account
        feedback.finish();
        Activity again = start(new Intent(context, FeedbackActivity.class));
        pass(300);
        // A new FeedbackActivity for the same signed-in account must read back the one reply
        // stored earlier.
        assertTrue(replies(again).getAdapter().getCount() == 1);
    }

    @Test
    public void theLastReplyShowsNoDateLeftInItsRecycledRow() throws Exception {
        olderSignIn("13900000000", "654321");
        Activity feedback = start(new Intent(context, FeedbackActivity.class));
        // Two messages are sent in order, so the later one sits at the last adapter position.
        for (String text : new String[] {"早班车能否提前", "晚班车能否延后"}) {
            type(feedback, R.id.fb_send_content, text);
            tap(feedback, R.id.fb_send_btn);
            pass(300);
        }
        ListAdapter adapter = replies(feedback).getAdapter();
        int last = adapter.getCount() - 1;
        // the one before the last was sent five minutes earlier: its row shows its date
        ((Reply) adapter.getItem(last - 1)).created_at -= 300000;
        // A null convertView makes the adapter inflate a fresh row for the earlier reply, whose
        // created_at was just moved back.
        View row = adapter.getView(last - 1, null, replies(feedback));
        assertEquals(View.VISIBLE, row.findViewById(R.id.fb_reply_date).getVisibility());
        // the list hands that row back for the last reply
        row = adapter.getView(last, row, replies(feedback));
        assertEquals(View.GONE, row.findViewById(R.id.fb_reply_date).getVisibility());
    }
}
