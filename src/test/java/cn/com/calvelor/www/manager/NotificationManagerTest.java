/*
 * Signs in through the shared Steps helpers, lets pending work settle, then empties the
 * application's queue of started services to find the push service's intent. It then checks that
 * the push service was started, that the backend store holds no push token for the account, that
 * no toast appeared, and that the signed-in main screen still shows its name container.
 */
package cn.com.calvelor.www.manager;

import static cn.com.calvelor.www.activity.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.TestBackend;

import com.tencent.android.tpush.service.XGPushService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** XG push on sign-in: with no push service the device gets no token, so none goes to the server. */
@RunWith(RobolectricTestRunner.class)
public class NotificationManagerTest {

    private final Application context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void backend() {
        // Runs once for the class; with a single test here, this is the same as a reset before
        // each test.
        TestBackend.fresh();
    }

    @Test
    public void signingInStartsPushWhichFailsQuietlyAndSendsNoToken() throws Exception {
        Activity main = signedIn(context, "13800000000", "123456");
        settle();
        Intent push = null;
        // getNextStartedService removes one intent per call and returns null once none remain, so
        // this loop empties the queue and keeps the last matching intent. If none matches, push
        // stays null and the first assertion below throws a NullPointerException rather than
        // failing cleanly.
        for (Intent started; (started = shadowOf(context).getNextStartedService()) != null; ) {
            if (XGPushService.class.getName().equals(started.getComponent().getClassName())) {
                push = started;
            }
        }
        assertEquals(XGPushService.class.getName(), push.getComponent().getClassName());
        // A null token in the backend's store shows that sign-in reported none for this mobile
        // number.
        assertNull(TestBackend.get().store().pushToken("13800000000"));
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, main.findViewById(R.id.name_container).getVisibility());
    }
}
