/*
 * Signs in and opens the missions screen from the my tab to test rewards. One test claims a
 * finished mission's reward and checks it stays claimed when the screen is reopened. The other
 * stops the server before the missions load and checks that the pull-to-refresh view stops
 * refreshing once the failure toast shows. The server starts once for the class, and the failure
 * test starts a new one when it ends.
 */
package cn.com.calvelor.www.fragment;

import static cn.com.calvelor.www.activity.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.TestBackend;
import cn.com.calvelor.www.activity.RealClock;
import cn.com.calvelor.www.view.refresh.CustomRefreshRecyclerview;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Missions of the my tab: a finished one gives its reward once. */
@RunWith(RobolectricTestRunner.class)
public class MyProfileRewardTest {

    /**
     * The application context, used to sign in.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Rule
    public final RealClock clock = new RealClock();

    @BeforeClass
    public static void backend() {
        // Runs once for the class, so a reward claimed in one test stays claimed on the server
        // until a new server is started.
        TestBackend.fresh();
    }

    @Test
    public void aFinishedMissionsRewardIsClaimedOnce() throws Exception {
        Activity main = signedIn(context, "13800000000", "123456");
        tap(main, R.id.my_profile_obtain_reward);
        Activity missions = next(main);
        shown(missions, "完善个人资料");
        shown(missions, "邀请好友");
        // Two missions are shown as not started, besides the one whose reward can be claimed.
        assertEquals(2, count(missions.getWindow().getDecorView(), "未开始"));
        // a mission not started offers nothing to tap
        assertFalse(shown(missions, "未开始").isEnabled());
        tap(missions, "领取奖励");
        // Polls until a mission reads as claimed, since the claim is a network request.
        until("the reward", () -> find(missions.getWindow().getDecorView(), "已领取") != null);
        DialogFragment notice = null;
        // Keeps the last NoticeDialogFragment found among the support fragments. The dialog's text
        // is read from it below.
        for (Fragment f : ((FragmentActivity) missions).getSupportFragmentManager().getFragments()) {
            if (f instanceof NoticeDialogFragment) {
                notice = (NoticeDialogFragment) f;
            }
        }
        assertTrue(texts(notice.getDialog().getWindow().getDecorView()).contains("3元乘车券"));
        // Claiming one reward leaves both not-started missions as they were.
        assertEquals(2, count(missions.getWindow().getDecorView(), "未开始"));

        missions.finish();
        tap(main, R.id.my_profile_obtain_reward);
        Activity again = next(main);
        // Reopening loads the missions from the server again. The claimed state shown here proves
        // the reward can be claimed only once.
        shown(again, "已领取");
        assertEquals(2, count(again.getWindow().getDecorView(), "未开始"));
    }

    @Test
    public void aFailedMissionLoadEndsTheRefresh() throws Exception {
        Activity main = signedIn(context, "13800000000", "123456");
        // the server can't be reached while the missions load
        TestBackend.get().stop();
        try {
            tap(main, R.id.my_profile_obtain_reward);
            Activity missions = next(main);
            // The refresh state is read from the view's mPtrFrameLayout field.
            PtrFrameLayout frame = ((CustomRefreshRecyclerview) missions.findViewById(R.id.refresh_view)).mPtrFrameLayout;
            // First the failure toast is awaited, then the end of the refresh, so the refresh is
            // checked only after the load has failed.
            until("the failed load", () -> "网络连接失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
            until("the refresh to end", () -> !frame.isRefreshing());
        } finally {
            // Starting a fresh server in finally means the tests that follow always have a server.
            // The claimed reward is reset as well.
            TestBackend.fresh();
        }
    }
}
