package cn.com.calvelor.www.manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;
import android.view.View;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.activity.Steps;
import cn.com.calvelor.www.TestBackend;
import cn.com.calvelor.www.core.NormenexApplication;
import cn.com.calvelor.www.model.PayParam;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

/** The heart beat: polled while signed in and in front; the tab badges show what the stand-in counts. */
@RunWith(RobolectricTestRunner.class)
public class HeartManagerTest {

    private final Application context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void backend() {
        TestBackend.fresh();
    }

    private void inFront(boolean front) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(context.getPackageName(), Process.myPid(), null);
        process.importance = front ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    /** The heart's interval passes. */
    private static void beat() throws InterruptedException {
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        Steps.pass(1000);
    }

    @Test
    public void beatsInFrontShowTheCountsAndRefreshTheProfile() throws Exception {
        ShadowAlarmManager.setAutoSchedule(true);
        NormenexApplication app = NormenexApplication.from(context);
        Steps.signInQuietly(context);
        Activity main = Steps.main(context);
        // a bus day paid from the balance: the stand-in now counts a notice, mileage and a red packet, and flags the rank
        PayParam pay = new PayParam();
        pay.useBalance = 1;
        pay.contractId = Steps.bookBusDay(context).getContract().getContractId();
        Steps.Answer<Object> paid = new Steps.Answer<Object>();
        app.getContractManager().payContract(pay, paid);
        paid.await();
        int rides = app.getAccountManager().getProfileInfo().getRank().getContractCount();

        inFront(false);
        beat();
        assertEquals(View.GONE, Steps.tabBadge(main, R.string.tab_message).getVisibility());

        inFront(true);
        beat();
        assertEquals(View.VISIBLE, Steps.tabBadge(main, R.string.tab_message).getVisibility());
        assertEquals(View.VISIBLE, Steps.tabBadge(main, R.string.tab_me).getVisibility());
        assertEquals(rides + 1, app.getAccountManager().getProfileInfo().getRank().getContractCount());
    }
}
