/*
 * Drives the commuter bus flows under Robolectric: line tabs, favouring a line, hot-area search,
 * day and month bookings, seat choice, payment by coupon, balance, Alipay or WeChat, and the
 * ticket list, detail and cancelling. Every test shares one TestBackend, reset once per class, so
 * balances, coupons and unpaid contracts carry from one test to the next. Several tests therefore
 * end with Steps.cancelContract, leaving no unpaid order to be offered to a later test. booked and
 * pay chain the common path: line list, sign-in, the B1 booking page, days, stations, submit, then
 * payment and the ticket list.
 */
package cn.com.calvelor.www.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.TestBackend;
import cn.com.calvelor.www.features.datarecord.ContractRecorder;
import cn.com.calvelor.www.fragment.LineListFragment;
import cn.com.calvelor.www.model.PaymentContract;

import com.alipay.sdk.app.PayTask;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The commuter bus jobs, from the home tab's bus tile on, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CommuterBusTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Rule
    public final RealClock clock = new RealClock();

    /**
     * Runs once before all tests, not before each one, so state left by one test is seen by the
     * next; wechatStaysTheChannelWhenTheBalanceIsSwitchedOff calls fresh() again for that reason.
     */
    @BeforeClass
    public static void backend() {
        TestBackend.fresh();
    }

    /**
     * Collects, depth first, the text of each visible TextView, each followed by '|'. A hidden
     * ViewGroup is skipped with all its children, even children that are themselves visible.
     * Example: a visible row holding TextViews "B1" and "中关村－回龙观" gives "B1|中关村－回龙观|".
     */
    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** Signed in, days of line B1 booked with both stations chosen: the payment page. */
    private Activity booked(String mobile, String password, int days) throws Exception {
        Activity lines = Steps.lines(context);
        Steps.signInFromLine(lines, mobile, password);
        Activity reserve = Steps.reserve(lines, "B1");
        Steps.pickDays(reserve, days);
        Steps.pickStations(reserve);
        return Steps.submitBooking(reserve);
    }

    /** Pays with what the payment page offers first (coupon, then balance) and returns the ticket list it leads to. */
    private Activity pay(Activity payment) throws Exception {
        // Waits for the "确认支付" text before tapping commit, so the tap is not made on a page that
        // is still loading.
        Steps.until("the payment page", () -> Steps.text(payment, "确认支付") != null);
        Steps.tap(payment.findViewById(R.id.pay_commit_btn));
        // Steps.next(payment) is called twice. The first call gives the window opened by the
        // commit, which its cancel_btn closes. The second gives the next activity started from
        // payment, which callers expect to be ContractListActivity.
        Activity window = Steps.next(payment);
        Steps.tap(window.findViewById(R.id.cancel_btn));
        return Steps.next(payment);
    }

    @Test
    public void linesAreListedUnderTheGoToAndGoOffTabs() throws Exception {
        FragmentActivity lines = (FragmentActivity) Steps.lines(context);
        // Waits for the go-off line B1R, so the go-off tab has loaded before either fragment's
        // views are read.
        Steps.until("the go-off tab's lines", () -> Steps.text(lines, "B1R") != null);

        // Indexed by each LineListFragment's "type" argument: 0 is the go-to tab and 1 the go-off
        // tab, as the assertions below show. A missing tab leaves its slot null, so the contains
        // call on it throws.
        String[] tabs = new String[2];
        for (Fragment f : lines.getSupportFragmentManager().getFragments()) {
            if (f instanceof LineListFragment) {
                // The leading '|' bounds the first row's text as well, so contains("|B1|") matches
                // only a whole entry.
                tabs[f.getArguments().getInt("type")] = "|" + texts(f.getView());
            }
        }
        assertTrue(tabs[0], tabs[0].contains("|B1|") && tabs[0].contains("|B2|") && tabs[0].contains("|B3|"));
        assertFalse(tabs[0], tabs[0].contains("B1R"));
        // startsWith requires B1R to be the first row, with its route and departure time right
        // after it in that order.
        assertTrue(tabs[1], tabs[1].startsWith("|B1R|中关村－回龙观|18:30发车|"));
    }

    @Test
    public void aLineIsFavouredOnItsBookingPageAndMarkedInTheList() throws Exception {
        Activity lines = Steps.lines(context);
        Steps.signInFromLine(lines, "13800000000", "123456");
        Activity reserve = Steps.reserve(lines, "B3");
        TextView fav = (TextView) reserve.findViewById(R.id.fav_status);
        // The label before the tap; after the tap it must read "已收藏".
        assertEquals("收藏", fav.getText().toString());

        Steps.tap(fav);
        Steps.until("the favourite", () -> "已收藏".equals(fav.getText().toString()));
        // Closes the booking page to return to the line list and check the favourite flag there.
        reserve.finish();
        View row = Steps.text(lines, "B3");
        // Climbs from the "B3" text to its enclosing line_layout, so the flag is looked up in B3's
        // own row and not in another line's row.
        while (row.getId() != R.id.line_layout) {
            row = (View) row.getParent();
        }
        assertEquals(View.VISIBLE, row.findViewById(R.id.line_fav_flag).getVisibility());
    }

    @Test
    public void aHotAreaFindsTheLinesNearItAndOpensTheirBookingPage() throws Exception {
        Activity lines = Steps.lines(context);
        Steps.signInFromLine(lines, "13800000000", "123456");
        // Opens hot-area search from the options menu item R.id.search.
        Steps.menu(lines, R.id.search);
        Activity search = Steps.next(lines);

        Steps.tap(search, "天通苑");
        Activity found = Steps.next(search);
        Steps.until("the lines found", () -> Steps.text(found, "B2") != null);
        assertEquals("天通苑", found.getTitle().toString());
        // B1 must be absent, so the result holds only lines near 天通苑 and not every line.
        assertTrue(Steps.describe(found), Steps.text(found, "B1") == null);

        Steps.tap(found, "B2");
        Activity reserve = Steps.next(found);
        Steps.until("the booking page", () -> Steps.text(reserve, "天通苑－望京SOHO") != null);
    }

    @Test
    public void daysAreBookedAtTheTotalTheBookingPageShows() throws Exception {
        Activity lines = Steps.lines(context);
        Steps.signInFromLine(lines, "13800000000", "123456");
        Activity reserve = Steps.reserve(lines, "B1");
        // every day left this month and next: B1's fare rule cuts the price past the 10th day and next month
        int days = Steps.pickDays(reserve, Integer.MAX_VALUE);
        Steps.pickStations(reserve);
        String total = ((TextView) reserve.findViewById(R.id.total_price)).getText().toString();
        String fare = ((TextView) reserve.findViewById(R.id.unit_price)).getText().toString();
        assertTrue(fare, fare.matches("票价：[0-9.]+元"));

        Activity payment = Steps.submitBooking(reserve);
        Steps.until("the payment page", () -> Steps.text(payment, "日票") != null);
        String screen = Steps.describe(payment);
        assertTrue(screen, screen.contains("上车站：回龙观东大街地铁站 | 下车站：中关村西区 | 座位号：随机座位"));
        // Keeps only the digits and dot of the total. Example: a total of "86.40元" with 12 days
        // requires the page to read "¥86.40 | 数量： | 12 | 张".
        assertTrue(total + " / " + screen, screen.contains("¥" + total.replaceAll("[^0-9.]", "") + " | 数量： | " + days + " | 张"));
        // more than the balance and a coupon: the rest to pay outside, in yuan once
        String rest = ((TextView) payment.findViewById(R.id.need_money_text)).getText().toString();
        assertTrue(rest, rest.matches("￥[0-9.]+"));
        Steps.cancelContract(payment);
    }

    @Test
    public void theNextMonthIsBookedAsAMonthTicket() throws Exception {
        Activity lines = Steps.lines(context);
        Steps.signInFromLine(lines, "13800000000", "123456");
        Activity reserve = Steps.reserve(lines, "B1");
        // Opening the month panel enables submit with no days picked.
        Steps.tap(reserve.findViewById(R.id.month_ticket_panel_btn));
        assertTrue(reserve.findViewById(R.id.submit).isEnabled());
        Steps.pickStations(reserve);
        String price = ((TextView) reserve.findViewById(R.id.booking_price)).getText().toString();
        Steps.tap(reserve.findViewById(R.id.choose_seat_view));
        Activity seats = Steps.next(reserve);
        Steps.tap(seats, "可选");
        Steps.menu(seats, R.id.menu_ascertain);
        // The seat counts as locked once the seat page is finishing; only then is seate_text read.
        Steps.until("the seat locked for the month", seats::isFinishing);
        String seat = ((TextView) reserve.findViewById(R.id.seate_text)).getText().toString();

        Activity payment = Steps.submitBooking(reserve);
        Steps.until("the payment page", () -> Steps.text(payment, "月票") != null);
        String screen = Steps.describe(payment);
        // Example: a booking_price of "120元" requires "¥120" right after the seat number and
        // "票价：".
        assertTrue(screen, screen.contains("座位号：" + seat + " | 票价： | ¥" + price.replace("元", "")));
        Steps.cancelContract(payment);
    }

    @Test
    public void aSeatIsChosenForTheBookedDay() throws Exception {
        Activity lines = Steps.lines(context);
        Steps.signInFromLine(lines, "13800000000", "123456");
        Activity reserve = Steps.reserve(lines, "B1");
        Steps.pickDay(reserve);
        Steps.pickStations(reserve);
        Steps.tap(reserve.findViewById(R.id.choose_seat_view));
        Activity seats = Steps.next(reserve);
        Steps.tap(seats, "可选");
        Steps.menu(seats, R.id.menu_ascertain);
        Steps.until("the seat locked", seats::isFinishing);
        String seat = ((TextView) reserve.findViewById(R.id.seate_text)).getText().toString();
        // The chosen seat shows as a number followed by 号, for example "12号".
        assertTrue(seat, seat.matches("\\d+号"));

        Activity payment = Steps.submitBooking(reserve);
        Steps.until("the payment page", () -> Steps.text(payment, "座位号：" + seat) != null);
        Steps.cancelContract(payment);
    }

    @Test
    public void aLineNotOnSaleIsNotSold() throws Exception {
        Activity lines = Steps.lines(context);
        Steps.signInFromLine(lines, "13800000000", "123456");
        // Status 2 on L1001 stops B1's sales. The finally block puts status 0 back even if an
        // assertion fails, because the backend outlives this test.
        TestBackend.get().store().setLineStatus("L1001", 2);
        Activity reserve;
        try {
            reserve = Steps.reserve(lines, "B1");
            Steps.pickDay(reserve);
            Steps.pickStations(reserve);
            Steps.tap(reserve, R.id.submit);
            Steps.until("the refusal", () -> "该线路暂停售票".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
            // No activity was started from the booking page, so no payment page opened.
            assertNull(shadowOf(reserve).peekNextStartedActivity());
        } finally {
            TestBackend.get().store().setLineStatus("L1001", 0);
        }
        // no order was kept: on sale again, the day is booked with no unpaid order offered first
        Steps.cancelContract(Steps.submitBooking(reserve));
    }

    @Test
    public void aCouponAndTheBalancePayAndTheTicketIsListed() throws Exception {
        Activity payment = booked("13800000000", "123456", 2);
        Steps.until("the payment page", () -> Steps.text(payment, "确认支付") != null);
        // a coupon covers one day at most; the balance pays the rest, as the page shows
        String byBalance = ((TextView) payment.findViewById(R.id.balance_money_text)).getText().toString();
        // Read before paying, so the drop can be compared with what the page said the balance
        // would pay.
        double before = TestBackend.get().store().balance("13800000000");

        Activity list = pay(payment);
        assertEquals(ContractListActivity.class, list.getClass());
        // Example: balance 100.0 before and a balance_money_text of "￥12.50" leave 87.5, within
        // 0.001 for double rounding.
        assertEquals(before - Double.parseDouble(byBalance.replaceAll("[^0-9.]", "")),
                TestBackend.get().store().balance("13800000000"), 0.001);
        Steps.until("the ticket", () -> Steps.text(list, "回龙观东大街地铁站") != null);
    }

    @Test
    public void alipayAndWechatLeaveTheTicketUnpaidUntilTheirAppReportsItPaid() throws Exception {
        // A second account, whose payment page starts with the balance switch pay_on_off off.
        Activity payment = booked("13900000000", "654321", 1);
        Steps.until("the payment page", () -> Steps.text(payment, "支付宝支付") != null);
        assertFalse(((CompoundButton) payment.findViewById(R.id.pay_on_off)).isChecked());

        Steps.tap(payment.findViewById(R.id.pay_commit_btn));
        Steps.until("Alipay's answer", () -> "支付失败".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        Steps.tap(payment, "微信支付");
        Steps.pass(1100);
        Steps.tap(payment.findViewById(R.id.pay_commit_btn));
        Steps.until("WeChat's answer", () -> "请先安装微信客户端!".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(payment.isFinishing());

        Steps.tap(payment, "支付宝支付");
        Steps.pass(1100);
        // Sets the result string PayTask gives next; with resultStatus 9000 the page goes on to
        // the window and the ticket list, as a balance payment does.
        PayTask.nextResult = "resultStatus={9000};memo={};result={}";
        Steps.tap(payment.findViewById(R.id.pay_commit_btn));
        Activity window = Steps.next(payment);
        Steps.tap(window.findViewById(R.id.cancel_btn));
        assertEquals(ContractListActivity.class, Steps.next(payment).getClass());
    }

    @Test
    public void wechatStaysTheChannelWhenTheBalanceIsSwitchedOff() throws Exception {
        // the seeded free-ride coupons, which the other tests may have used up
        TestBackend.fresh();
        // Books every day left, using the coupons just reseeded by fresh().
        Activity payment = booked("13800000000", "123456", Integer.MAX_VALUE);
        Steps.until("the payment page", () -> Steps.text(payment, "微信支付") != null);
        Steps.tap(payment, "微信支付");
        // Switches the balance off; WeChat must stay the chosen channel, which the toast after
        // commit shows.
        Steps.tap(payment.findViewById(R.id.pay_on_off));
        Steps.tap(payment.findViewById(R.id.pay_commit_btn));
        Steps.until("WeChat's answer", () -> "请先安装微信客户端!".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        Steps.cancelContract(payment);
    }

    @Test
    public void myTicketsListThePaidTicketAndKeepItOnTheDevice() throws Exception {
        pay(booked("13800000000", "123456", 1));
        Activity main = Steps.launchToMain(context);
        Steps.tap(main.findViewById(R.id.tickets));
        Activity list = Steps.next(main);
        Steps.until("the ticket", () -> Steps.text(list, "回龙观东大街地铁站") != null);
        // The paid ticket is also kept in ContractRecorder's device store with USABLE status.
        assertFalse(new ContractRecorder(context).findContractMulti(ContractRecorder.Status.USABLE).isEmpty());
    }

    @Test
    public void aTicketOpensItsDetail() throws Exception {
        double before = TestBackend.get().store().balance("13800000000");
        Activity list = pay(booked("13800000000", "123456", 1));
        Steps.until("the ticket", () -> list.findViewById(R.id.content_view) != null);
        Steps.tap(list.findViewById(R.id.content_view));
        Activity detail = Steps.next(list);
        Steps.until("the detail", () -> Steps.text(detail, "京A·B1001") != null);
        assertNotNull(Steps.describe(detail), Steps.text(detail, "中关村西区"));
        // the way it was paid: the balance, or the coupon alone
        String paidBy = before > TestBackend.get().store().balance("13800000000") + 0.001 ? "余额支付" : "优惠券支付";
        assertNotNull(Steps.describe(detail), Steps.text(detail, paidBy));
    }

    @Test
    public void aCancelledOnlyBookingLeavesMyTickets() throws Exception {
        // A new account made for this test, so the only booking it lists is the one made here.
        Steps.signedUp(context, Steps.freshMobile(), "abcdef");
        // Books one day and closes the payment page, leaving the booking unpaid so the list shows
        // "去支付".
        Steps.bookedDay(Steps.lines(context), false).finish();
        Activity list = Steps.myTickets(context);
        Steps.shown(list, "去支付");

        Steps.tap(list, "取消");
        confirmNotice();
        Steps.until("the cancelled booking gone", () -> Steps.text(list, "去支付") == null);
    }

    /**
     * Reads the contract passed to the payment page in its "PaymentContract" extra, so two pages
     * can be compared by contract id.
     */
    private static String contractId(Activity payment) {
        return ((PaymentContract) payment.getIntent().getSerializableExtra("PaymentContract")).getContract().getContractId();
    }

    /**
     * Waits until the latest dialog is showing and holds dlg_ok, then taps it. It serves both the
     * unpaid-order notice and the cancel confirmation.
     */
    private static void confirmNotice() throws InterruptedException {
        Steps.until("the unpaid notice", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok) != null);
        Steps.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok));
    }

    @Test
    public void anUnpaidContractIsOfferedForPaymentOnBookingOrLockingASeat() throws Exception {
        Activity lines = Steps.lines(context);
        Steps.signInFromLine(lines, "13800000000", "123456");
        Activity reserve = Steps.reserve(lines, "B1");
        Steps.pickDay(reserve);
        Steps.pickStations(reserve);
        Activity unpaid = Steps.submitBooking(reserve);
        // Closes the payment page without paying, so the contract stays unpaid for the next two
        // steps.
        unpaid.finish();

        Steps.tap(reserve.findViewById(R.id.submit));
        confirmNotice();
        Activity offered = Steps.next(reserve);
        // Submitting again must reopen the same unpaid contract, not create a new one.
        assertEquals(contractId(unpaid), contractId(offered));
        offered.finish();

        Steps.tap(reserve.findViewById(R.id.choose_seat_view));
        Activity seats = Steps.next(reserve);
        Steps.tap(seats, "可选");
        Steps.menu(seats, R.id.menu_ascertain);
        confirmNotice();
        // Locking a seat must also offer the unpaid contract. The station names travel as intent
        // extras, which the next two assertions check.
        Activity payment = Steps.next(seats);
        assertEquals(contractId(unpaid), contractId(payment));
        assertEquals("回龙观东大街地铁站", payment.getIntent().getStringExtra("DepartStationName"));
        assertEquals("中关村西区", payment.getIntent().getStringExtra("DestStationName"));
        Steps.cancelContract(payment);
    }
}
