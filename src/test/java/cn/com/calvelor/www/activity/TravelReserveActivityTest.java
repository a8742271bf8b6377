/*
 * Robolectric tests that reserve one member ticket on the first travel line and pay for it. They
 * check the total, the amount asked of Alipay, what happens when an Alipay result is set or left
 * unset, and what a coupon tap does once the sign-up deadline has passed. The backend is made
 * fresh once for the whole class, so every test shares its store and clock. PayTask.nextResult is
 * static: the paid test sets it and the @After clears it, so a test that sets nothing gets a
 * failed payment.
 */
package cn.com.calvelor.www.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.TestBackend;

import com.alipay.sdk.app.PayTask;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Signing up for a travel line and paying: a cash coupon, the rest by Alipay. */
@RunWith(RobolectricTestRunner.class)
public class TravelReserveActivityTest {

    @Rule
    public final RealClock clock = new RealClock();

    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void backend() {
        TestBackend.fresh();
    }

    @After
    public void unpaidAgain() {
        // Without this reset, a success set by one test would carry into the next, and the unpaid
        // test would no longer see a failure.
        PayTask.nextResult = null;
    }

    /**
     * These are fields so a test can still finish the detail screen or open the list's menu after
     * reserve() returns.
     */
    private Activity list, detail;

    private Activity reserve() throws Exception {
        list = Steps.openTravelList(Steps.homeTab(Steps.signedIn(context, "13800000000", "123456")));
        detail = Steps.openFirstTravelLine(list);
        return Steps.reserveOneMemberTicket(detail);
    }

    @Test
    public void oneMemberTicketIsPaidByTheCouponAndAlipay() throws Exception {
        Activity reserve = reserve();
        assertEquals("合计：￥128", ((TextView) reserve.findViewById(R.id.total_price)).getText().toString());
        // the 3 yuan cash coupon is taken off what Alipay is asked for
        assertTrue(((TextView) reserve.findViewById(R.id.online_pay_text)).getText().toString().contains("125"));

        // the Alipay stand-in is set to paid, as only a test may
        PayTask.nextResult = "resultStatus={9000};memo={};result={success=\"true\"}";
        Steps.tap(reserve.findViewById(R.id.pay_action));
        Steps.pass(2000);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(reserve.isFinishing());
    }

    @Test
    public void couponRowTappedWhenSignUpClosedMeanwhileDoesNothing() throws Exception {
        list = Steps.openTravelList(Steps.homeTab(Steps.signedIn(context, "13800000000", "123456")));
        detail = Steps.openFirstTravelLine(list);
        // 11 × 24 × 3 600 000 = 950 400 000 ms; the L suffix keeps the product in long arithmetic.
        long elevenDaysMillis = 11 * 24 * 3600_000L; // past the first line's sign-up deadline
        TestBackend.get().store().advance(elevenDaysMillis);
        try {
            Steps.tap(detail, R.id.travel_to_book_it);
            Activity reserve = Steps.next(detail);
            Steps.pass(1500); // no pre-order comes
            Steps.tap(reserve, R.id.coupon_container_view);
            Steps.pass(300);
            assertFalse(reserve.isFinishing());
            assertNull(shadowOf(reserve).getNextStartedActivity());
        } finally {
            // Turning the store's clock back in finally keeps later tests in this class on the
            // original time, even when an assertion fails.
            TestBackend.get().store().advance(-elevenDaysMillis);
        }
    }

    @Test
    public void alipayLeftUnpaidKeepsTheScreenAndListsNoOrder() throws Exception {
        Activity reserve = reserve();
        // nextResult is still null here, so this payment ends in the failure toast.
        Steps.tap(reserve.findViewById(R.id.pay_action));
        Steps.pass(2000);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertFalse(reserve.isFinishing());

        // the detail hides the ticket item; the line list shows it
        reserve.finish();
        detail.finish();
        // The result is asserted true, so the list's ticket item must be present and handled; it
        // opens the order list that is read below.
        assertTrue(Steps.menu(list, R.id.travel_ticket));
        Activity orders = Steps.next(list);
        Steps.pass(1500);
        assertTrue(Steps.describe(orders), Steps.describe(orders).contains("暂无旅游订单"));
    }
}
