/*
 * Robolectric tests that buy a shuttle ticket from the map card through ShuttlePaymentTool,
 * covering three ways to pay. In the first, a suggested free ride covers the whole fare. In the
 * second, the coupon is dropped and the balance pays. In the third, outside payment fails and
 * leaves an unpaid order until it is cancelled. The backend is made fresh once for the class and
 * kept in a static field so tests can read balances from its store. Two tests use fixed accounts
 * with different coupon and balance states; the other uses a freshly signed-up one.
 */
package cn.com.calvelor.www.features.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.TestBackend;
import cn.com.calvelor.www.activity.Steps;
import cn.com.calvelor.www.activity.RealClock;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

/** Buying a shuttle ticket from the map card. */
@RunWith(RobolectricTestRunner.class)
public class ShuttlePaymentToolTest {

    private static Backend backend;

    @Rule
    public final RealClock clock = new RealClock();

    private final Context context = RuntimeEnvironment.getApplication();

    /** The run's device clock (RealClock.DeviceTime) is past 08:00: both shuttle lines run (S2 08:00-10:30). */
    @BeforeClass
    public static void backend() {
        backend = TestBackend.fresh();
    }

    @Test
    public void theSuggestedCouponPaysTheWholeFareAndTheTicketIsShown() throws Exception {
        Activity shuttle = Steps.openShuttleMap(Steps.homeTab(Steps.signedIn(context, "13800000000", "123456")));
        Steps.tap(shuttle.findViewById(R.id.shuttle_to_buy));
        Steps.pass(1500);
        Activity pay = Steps.next(shuttle);
        // The exact class is checked, so the buy tap must open the shuttle payment screen and not
        // some other screen.
        assertEquals(ShuttlePaymentTool.class, pay.getClass());
        String screen = Steps.describe(pay);
        // The expected date is taken from the JVM's current date via java.time.
        assertTrue(screen, screen.contains("乘车日期：" + java.time.LocalDate.now())
                && screen.contains("发车间隔：10分钟") && screen.contains("优惠券抵扣"));
        // the free ride covers the 2 yuan (the 3-yuan coupon asks for 10): neither balance nor an outside payment is offered
        assertEquals(View.GONE, pay.findViewById(R.id.payment_container).getVisibility());
        assertEquals(View.GONE, pay.findViewById(R.id.cash_container_view).getVisibility());

        Steps.tap(pay.findViewById(R.id.submit));
        Steps.pass(1500);
        assertTrue(Steps.dialog(), Steps.dialog().contains("支付成功"));
        Steps.answerDialog(true);
        assertTrue(pay.isFinishing());
        // The balance still reads 50.0, since nothing was taken from it; the 0.001 delta is for
        // comparing doubles.
        assertEquals(50.0, backend.store().balance("13800000000"), 0.001);

        Steps.pass(1500);
        // The ticket screen is started by the app after payment, not by the shuttle screen, so it
        // is read from the app's starts.
        Activity ticket = Steps.nextFromApp();
        Steps.pass(300);
        String shown = Steps.dialog();
        assertTrue(shown, shown.contains("S1") && shown.contains("望京SOHO-望京地铁站 摆渡车"));
        // closed, the ticket leaves the card, which now offers the ticket instead of buying
        ticket.finish();
        Steps.pass(300);
        assertTrue(Steps.describe(shuttle), Steps.describe(shuttle).contains("显示车票"));
    }

    @Test
    public void noCouponIsPickedAndTheBalancePays() throws Exception {
        // A new mobile gives an account no earlier test has touched, so the balance checked below
        // depends only on this test's steps.
        String mobile = Steps.freshMobile();
        Activity main = Steps.signedUp(context, mobile, "abcdef");
        // 20 yuan and a free ride, from redeemed codes
        Steps.tap(main, R.id.my_profile_coupon);
        Activity redeem = Steps.next(main);
        // Each code is redeemed in turn and must show the success toast before the next one is
        // typed.
        for (String code : new String[] {"NMXCASH20", "NMXFREE1"}) {
            Steps.type(redeem, R.id.coupon_input, code);
            Steps.tap(redeem, R.id.coupon_exchange);
            Steps.pass(1200);
            assertEquals(context.getString(R.string.my_profile_coupon_exchange_success), ShadowToast.getTextOfLatestToast());
        }
        redeem.finish();
        Steps.pass(300);
        Activity shuttle = Steps.openShuttleMap(Steps.homeTab(main));
        Steps.tap(shuttle.findViewById(R.id.shuttle_to_buy));
        Steps.pass(1500);
        Activity pay = Steps.next(shuttle);
        Steps.tap(pay.findViewById(R.id.coupon_container_view));
        Activity coupons = Steps.next(pay);
        Steps.pass(1500);
        assertTrue(Steps.describe(coupons), Steps.describe(coupons).contains("免费乘车券"));
        // the suggested coupon is ticked: tapping its row drops it, and the list is confirmed with none
        Steps.tap(coupons.findViewById(R.id.item_container_view));
        Steps.menu(coupons, R.id.menu_confirm);
        Steps.pass(300);
        assertTrue(Steps.describe(pay), Steps.describe(pay).contains("不使用优惠券"));

        Steps.tap(pay.findViewById(R.id.submit));
        Steps.pass(1500);
        assertTrue(Steps.dialog(), Steps.dialog().contains("支付成功"));
        // 20 yuan from the cash code, less the 2-yuan fare, leaves 18.0.
        assertEquals(18.0, backend.store().balance(mobile), 0.001);
    }

    @Test
    public void withoutCouponOrBalanceWeChatAndAlipayLeaveTheOrderUnpaidUntilItIsCancelled() throws Exception {
        // This account has no usable coupon, so the outside payment choices are shown.
        Activity main = Steps.homeTab(Steps.signedIn(context, "13900000000", "654321"));
        Activity shuttle = Steps.openShuttleMap(main);
        Steps.tap(shuttle.findViewById(R.id.shuttle_to_buy));
        Steps.pass(1500);
        Activity pay = Steps.next(shuttle);
        String screen = Steps.describe(pay);
        assertTrue(screen, screen.contains("暂无可用优惠券"));
        assertEquals(View.VISIBLE, pay.findViewById(R.id.payment_container).getVisibility());

        Steps.tap(pay.findViewById(R.id.weixin_pay_view));
        Steps.tap(pay.findViewById(R.id.submit));
        Steps.pass(1500);
        // The toast reports that WeChat is not installed, so choosing it only shows this message
        // and leaves the order open.
        assertEquals("请先安装微信客户端!", ShadowToast.getTextOfLatestToast());
        Steps.tap(pay.findViewById(R.id.ali_pay_view));
        Steps.tap(pay.findViewById(R.id.submit));
        Steps.pass(1500);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isFinishing());

        // Leaving through home and finishing the screen leaves the order unpaid, which the next
        // buy tap detects.
        Steps.menu(pay, android.R.id.home);
        pay.finish();
        Steps.tap(shuttle.findViewById(R.id.shuttle_to_buy));
        Steps.pass(1500);
        assertTrue(Steps.dialog(), Steps.dialog().contains("您有未支付的摆渡车订单"));
        // Answering the unpaid-order dialog with false cancels that order, as the toast confirms.
        Steps.answerDialog(false);
        Steps.pass(1000);
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());

        // with the order gone the line can be bought again
        shuttle.finish();
        shuttle = Steps.openShuttleMap(main);
        Steps.tap(shuttle.findViewById(R.id.shuttle_to_buy));
        Steps.pass(1500);
        // Reaching the payment screen again shows that the cancelled order no longer blocks a
        // purchase.
        assertEquals(ShuttlePaymentTool.class, Steps.next(shuttle).getClass());
    }
}
