package cn.com.calvelor.www.adapter;

import static cn.com.calvelor.www.activity.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.TestBackend;
import cn.com.calvelor.www.activity.RealClock;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The message tab lists the stand-in's notices, each once, also when it is opened again after a new one came and after a new start; a tap opens one; past the first page the older ones load at the list's end; after a sign-out the next account sees its own only. */
@RunWith(RobolectricTestRunner.class)
public class NotificationListAdapterTest {

    /** Newest first: the one that comes between the two visits, then the seeded ones. */
    private static final String[] NOTICES = {"购票成功：B1 6月2日", "B1线路因道路施工，龙泽站临时改至龙泽地铁站北口上车。",
            "充值100元送10元活动进行中，点击查看详情。", "欢迎使用班车服务，首次购票可使用新人乘车券。"};

    @Rule
    public final RealClock clock = new RealClock();

    @BeforeClass
    public static void backend() {
        TestBackend.fresh();
    }

    /** The notices the list shows, read row by row as a user scrolls down it. */
    private static List<String> rows(Activity main) throws InterruptedException {
        RecyclerView list = first(main.findViewById(R.id.refresh_view), RecyclerView.class);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < ((NotificationListAdapter) list.getAdapter()).getAdapterItemCount(); i++) {
            list.scrollToPosition(i);
            pass(50);
            rows.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.content)).getText().toString());
        }
        return rows;
    }

    @Test
    public void theMessageTabListsEachNoticeOnceAndOpensOne() throws Exception {
        String mobile = freshMobile();
        Activity main = tab(signedUp(RuntimeEnvironment.getApplication(), mobile, "123456"), 1);
        tap(actionBarView(main, R.id.im_notification));
        shown(main, NOTICES[1]);
        pass(1000);
        assertEquals(Arrays.asList(NOTICES).subList(1, 4), rows(main));
        tab(main, 0);
        // a new notice, a minute after the list the app holds (it asks for those newer than that list's second)
        TestBackend.get().store().advance(60000);
        TestBackend.get().store().notify(mobile, 5, NOTICES[0]);
        tab(main, 1);
        shown(main, NOTICES[0]);
        pass(1000);
        assertEquals(Arrays.asList(NOTICES), rows(main));
        tap(main, NOTICES[3]);
        shown(next(main), "我的优惠券");
        // the same account after a new start: the app lists those it keeps, and the refresh adds none of them again
        closeAll();
        main = tab(main(RuntimeEnvironment.getApplication()), 1);
        tap(actionBarView(main, R.id.im_notification));
        shown(main, NOTICES[0]);
        pass(1000);
        assertEquals(Arrays.asList(NOTICES), rows(main));
    }

    @Test
    public void theNoticesPastTheFirstPageLoadAtTheListsEnd() throws Exception {
        String mobile = freshMobile();
        Activity main = signedUp(RuntimeEnvironment.getApplication(), mobile, "123456");
        // more notices than the stand-in's page of 20, a second apart
        for (int i = 1; i <= 22; i++) {
            TestBackend.get().store().advance(1000);
            TestBackend.get().store().notify(mobile, 5, "通知" + i);
        }
        tab(main, 1);
        tap(actionBarView(main, R.id.im_notification));
        shown(main, "通知22");
        pass(1000);
        RecyclerView list = first(main.findViewById(R.id.refresh_view), RecyclerView.class);
        NotificationListAdapter adapter = (NotificationListAdapter) list.getAdapter();
        assertEquals(20, adapter.getAdapterItemCount());
        // scrolled to the end of the first page, the older ones follow: the last two and the three seeded
        until("the next page", () -> {
            list.scrollToPosition(adapter.getItemCount() - 1);
            return adapter.getAdapterItemCount() == 25;
        });
        List<String> shown = rows(main);
        assertEquals("通知22", shown.get(0));
        assertEquals(Arrays.asList("通知2", "通知1"), shown.subList(20, 22));
        assertEquals(Arrays.asList(NOTICES).subList(1, 4), shown.subList(22, 25));
    }

    @Test
    public void afterASignOutTheNextAccountSeesItsOwnNoticesOnly() throws Exception {
        String mobile = freshMobile();
        Activity main = signedUp(RuntimeEnvironment.getApplication(), mobile, "123456");
        TestBackend.get().store().advance(60000);
        TestBackend.get().store().notify(mobile, 5, "购票成功：B1 6月9日");
        tab(main, 1);
        tap(actionBarView(main, R.id.im_notification));
        shown(main, "购票成功：B1 6月9日");
        pass(1000);
        tab(main, 2);
        signOut(main);
        tab(main, 1);
        pass(1000);
        assertNull(text(main, "购票成功：B1 6月9日"));
        // another account signs in on the same screens
        tab(main, 2);
        Activity sign = signScreen(main, R.id.button_goto_sign_in);
        submit(sign, "13900000000", "654321");
        until("signed in", sign::isFinishing);
        tab(main, 1);
        shown(main, NOTICES[1]);
        pass(1000);
        assertEquals(Arrays.asList(NOTICES).subList(1, 4), rows(main));
    }
}
