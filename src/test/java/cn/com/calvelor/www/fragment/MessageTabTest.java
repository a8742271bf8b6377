/*
 * Checks the message tab after a sign-in with a fixed account on a server started once for the
 * class. One test checks what shows when the chat connection fails. The other opens the
 * notification list and checks which screen each notice starts, with which extras. Robolectric
 * records each started activity on the main screen's shadow, so the intents are read back in the
 * order of the taps.
 */
package cn.com.calvelor.www.fragment;

import static cn.com.calvelor.www.activity.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.TestBackend;
import cn.com.calvelor.www.activity.LineDetailActivity;
import cn.com.calvelor.www.activity.MyProfileActivity;
import cn.com.calvelor.www.activity.RealClock;
import cn.com.calvelor.www.activity.Steps;
import cn.com.calvelor.www.activity.WebviewActivity;
import cn.com.calvelor.www.core.NormenexApplication;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The message tab: the IM chat part without a chat server, and the notifications. */
@RunWith(RobolectricTestRunner.class)
public class MessageTabTest {

    /**
     * The Robolectric application context. The tests cast it to NormenexApplication to read the IM
     * manager's state directly.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Rule
    public final RealClock clock = new RealClock();

    @BeforeClass
    public static void backend() {
        // Runs once for the class, so both tests use the same server data.
        TestBackend.fresh();
    }

    /**
     * Signs in anew on every call, then switches the main screen to tab index 1.
     */
    private Activity messageTab() throws Exception {
        return Steps.tab(signedIn(context, "13800000000", "123456"), 1);
    }

    @Test
    public void chatShowsItIsNotConnectedWhenTheChatServerCannotBeReached() throws Exception {
        Activity main = messageTab();
        // the IM login the sign-in started has failed by now
        pass(1000);
        shown(main, "聊天服务未连接，暂时无法查看群聊");
        // The app's own state must match the text on screen: the IM manager is not logged in and
        // has loaded no groups.
        assertFalse(((NormenexApplication) context).getImManager().isLogined());
        assertTrue(((NormenexApplication) context).getImManager().getGroups().isEmpty());
    }

    @Test
    public void notificationsListTheServersNoticesAndOpenWhatTheyTell() throws Exception {
        Activity main = messageTab();
        // The notification list opens from an action bar item rather than from a view in the tab's
        // layout.
        tap(actionBarView(main, R.id.im_notification));
        tap(main, "B1线路因道路施工，龙泽站临时改至龙泽地铁站北口上车。");
        // getNextStartedActivity hands out each recorded intent once. Every tap is therefore
        // followed directly by its own read, so each intent is matched to the notice that started
        // it.
        Intent line = shadowOf(main).getNextStartedActivity();
        assertEquals(LineDetailActivity.class.getName(), line.getComponent().getClassName());
        assertEquals("L1001", line.getStringExtra("line_id"));
        tap(main, "充值100元送10元活动进行中，点击查看详情。");
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://m.transit.example/notice/recharge.html", page.getStringExtra("web_url"));
        tap(main, "欢迎使用班车服务，首次购票可使用新人乘车券。");
        Intent coupons = shadowOf(main).getNextStartedActivity();
        assertEquals(MyProfileActivity.class.getName(), coupons.getComponent().getClassName());
        // The coupon notice does not name a coupon activity. It opens MyProfileActivity with the
        // class name of the fragment to host in the "fragment_intent" extra.
        assertEquals(MyProfileWalletCouponFragment.class.getName(), coupons.getStringExtra("fragment_intent"));
    }
}
