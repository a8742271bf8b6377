/*
 * Opens RechargeActivity after olderSignIn, passing AccountActivity as the parent class extra, and
 * waits for the amount labels to render. The cases tap payment buttons and check both the toast
 * text and that the account's backend balance is still 50. One case turns on Robolectric's
 * receiver export-flag check and sends the payment broadcast; two open the explanation page, once
 * after the amounts load and once while the backend is slowed. The backend is reset once per
 * class, so every case shares the same store.
 */
package cn.com.calvelor.www.recharge;

import static cn.com.calvelor.www.activity.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.TestBackend;
import cn.com.calvelor.www.account.AccountActivity;
import cn.com.calvelor.www.activity.RealClock;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

/** The older recharge (recharge/RechargeActivity), opened as the wallet's balance tab opens it. */
@RunWith(RobolectricTestRunner.class)
public class RechargeActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Rule
    public final RealClock clock = new RealClock();

    private static Backend backend;

    @BeforeClass
    public static void backend() {
        backend = TestBackend.fresh();
    }

    private Activity recharge() throws Exception {
        olderSignIn("13800000000", "123456");
        Intent intent = new Intent(context, RechargeActivity.class);
        // A Class object goes into the Intent as a Serializable extra.
        intent.putExtra("ParentActivityClass", AccountActivity.class);
        Activity recharge = start(intent);
        // Waiting for the 500 amount label means the amounts have arrived before any case taps.
        shown(recharge, "500元");
        return recharge;
    }

    @Test
    public void alipayIsCancelledByItsStandInAndTheBalanceStays() throws Exception {
        Activity recharge = recharge();
        tap(shown(recharge, "100元"));
        // Tapping an amount must write it to moneyText, prefixed with the currency sign.
        assertEquals("￥100", ((TextView) recharge.findViewById(R.id.moneyText)).getText().toString());
        tap(recharge.findViewById(R.id.alipayButton));
        until("Alipay's answer", () -> "用户中途取消".equals(ShadowToast.getTextOfLatestToast()));
        // The balance must stay at 50 after the cancel; the 0.001 delta absorbs double rounding.
        assertEquals(50.0, backend.store().balance("13800000000"), 0.001);
    }

    @Test
    public void wechatIsNotInstalledAndTheBalanceStays() throws Exception {
        Activity recharge = recharge();
        tap(recharge.findViewById(R.id.wxPayButton));
        until("WeChat's answer", () -> "请先安装微信客户端!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(50.0, backend.store().balance("13800000000"), 0.001);
    }

    @Test
    public void theRechargeOpensOnAndroid14AndHearsTheAppsOwnPaymentResult() throws Exception {
        // Android 14 and later refuse, for an app targeting 34, a receiver that does not say whether other apps reach it
        System.setProperty("robolectric.validateReceiverExportFlags", "true");
        try {
            recharge();
            assertTrue("the payment receiver is not the other apps'", onlyTheAppsOwn("action_payment"));
            // A broadcast with this err_code must reach the screen's receiver and produce the
            // toast checked next.
            context.sendBroadcast(new Intent("action_payment").putExtra("err_code", -2));
            until("the cancelled recharge", () -> "已取消!".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Cleared in finally so the stricter receiver check does not carry into other tests.
            System.clearProperty("robolectric.validateReceiverExportFlags");
        }
    }

    @Test
    public void theRechargeExplanationShowsItsPage() throws Exception {
        Activity recharge = recharge();
        tap(recharge.findViewById(R.id.rechargeExplainBtn));
        Activity explain = next(recharge);
        assertTrue(explain instanceof RechargeWebActivity);
        pass(100);
        WebView page = first(explain.getWindow().getDecorView(), WebView.class);
        // After the short pass, the explanation screen's WebView must have been asked to load the
        // agreement page.
        assertEquals("http://m.recharge.example/payment_aggreement.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void theRechargeExplanationOpensBeforeTheAmountsArrive() throws Exception {
        olderSignIn("13800000000", "123456");
        // Slowing the backend keeps the amounts from arriving, so the explanation button is tapped
        // before they load.
        System.setProperty("backend.latency_ms", "2000");
        try {
            Intent intent = new Intent(context, RechargeActivity.class);
            intent.putExtra("ParentActivityClass", AccountActivity.class);
            Activity recharge = start(intent);
            tap(recharge.findViewById(R.id.rechargeExplainBtn));
            // getNextStartedActivity returns null when nothing was started; the null is passed on
            // so the assertion names the missing screen instead of throwing.
            Intent opened = shadowOf(recharge).getNextStartedActivity();
            assertEquals(RechargeWebActivity.class.getName(), opened == null ? null : opened.getComponent().getClassName());
            // The amounts must still arrive afterwards on the original screen.
            shown(recharge, "500元");
        } finally {
            System.clearProperty("backend.latency_ms");
        }
    }
}
