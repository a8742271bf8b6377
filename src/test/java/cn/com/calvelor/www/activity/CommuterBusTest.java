package cn.com.calvelor.www.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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

/** The commuter bus jobs (ref/jobs.md C1-C8), from the home tab's bus tile on, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CommuterBusTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Rule
    public final RealClock clock = new RealClock();

    @BeforeClass
    public static void backend() {
        TestBackend.fresh();
    }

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
        Activity lines = BusRun.lines(context);
        BusRun.signIn(lines, mobile, password);
        Activity reserve = BusRun.reserve(lines, "B1");
        BusRun.pickDays(reserve, days);
        BusRun.pickStations(reserve);
        return BusRun.submit(reserve);
    }

    /** Pays with what the payment page offers first (coupon, then balance) and returns the ticket list it leads to. */
    private Activity pay(Activity payment) throws Exception {
        BusRun.until("the payment page", () -> BusRun.text(payment, "确认支付") != null);
        payment.findViewById(R.id.pay_commit_btn).performClick();
        Activity window = BusRun.next(payment);
        window.findViewById(R.id.cancel_btn).performClick();
        return BusRun.next(payment);
    }

    @Test
    public void linesAreListedUnderTheGoToAndGoOffTabs() throws Exception {
        FragmentActivity lines = (FragmentActivity) BusRun.lines(context);
        BusRun.until("the go-off tab's lines", () -> BusRun.text(lines, "B1R") != null);

        String[] tabs = new String[2];
        for (Fragment f : lines.getSupportFragmentManager().getFragments()) {
            if (f instanceof LineListFragment) {
                tabs[f.getArguments().getInt("type")] = "|" + texts(f.getView());
            }
        }
        assertTrue(tabs[0], tabs[0].contains("|B1|") && tabs[0].contains("|B2|") && tabs[0].contains("|B3|"));
        assertFalse(tabs[0], tabs[0].contains("B1R"));
        assertTrue(tabs[1], tabs[1].startsWith("|B1R|中关村－回龙观|18:30发车|"));
    }

    @Test
    public void aLineIsFavouredOnItsBookingPageAndMarkedInTheList() throws Exception {
        Activity lines = BusRun.lines(context);
        BusRun.signIn(lines, "13800000000", "123456");
        Activity reserve = BusRun.reserve(lines, "B3");
        TextView fav = (TextView) reserve.findViewById(R.id.fav_status);
        assertEquals("收藏", fav.getText().toString());

        fav.performClick();
        BusRun.until("the favourite", () -> "已收藏".equals(fav.getText().toString()));
        reserve.finish();
        View row = BusRun.text(lines, "B3");
        while (row.getId() != R.id.line_layout) {
            row = (View) row.getParent();
        }
        assertEquals(View.VISIBLE, row.findViewById(R.id.line_fav_flag).getVisibility());
    }

    @Test
    public void aHotAreaFindsTheLinesNearItAndOpensTheirBookingPage() throws Exception {
        Activity lines = BusRun.lines(context);
        BusRun.signIn(lines, "13800000000", "123456");
        shadowOf(lines).clickMenuItem(R.id.search);
        Activity search = BusRun.next(lines);

        BusRun.tap(search, "天通苑");
        Activity found = BusRun.next(search);
        BusRun.until("the lines found", () -> BusRun.text(found, "B2") != null);
        assertEquals("天通苑", found.getTitle().toString());
        assertTrue(AppRun.describe(found), BusRun.text(found, "B1") == null);

        BusRun.tap(found, "B2");
        Activity reserve = BusRun.next(found);
        BusRun.until("the booking page", () -> BusRun.text(reserve, "天通苑－望京SOHO") != null);
    }

    @Test
    public void daysAreBookedAtTheTotalTheBookingPageShows() throws Exception {
        Activity lines = BusRun.lines(context);
        BusRun.signIn(lines, "13800000000", "123456");
        Activity reserve = BusRun.reserve(lines, "B1");
        // every day left this month and next: B1's fare rule cuts the price past the 10th day and next month
        int days = BusRun.pickDays(reserve, Integer.MAX_VALUE);
        BusRun.pickStations(reserve);
        String total = ((TextView) reserve.findViewById(R.id.total_price)).getText().toString();
        String fare = ((TextView) reserve.findViewById(R.id.unit_price)).getText().toString();
        assertTrue(fare, fare.matches("票价：[0-9.]+元"));

        Activity payment = BusRun.submit(reserve);
        BusRun.until("the payment page", () -> BusRun.text(payment, "日票") != null);
        String screen = AppRun.describe(payment);
        assertTrue(screen, screen.contains("上车站：回龙观东大街地铁站 | 下车站：中关村西区 | 座位号：随机座位"));
        assertTrue(total + " / " + screen, screen.contains("¥" + total.replaceAll("[^0-9.]", "") + " | 数量： | " + days + " | 张"));
        // more than the balance and a coupon: the rest to pay outside, in yuan once
        String rest = ((TextView) payment.findViewById(R.id.need_money_text)).getText().toString();
        assertTrue(rest, rest.matches("￥[0-9.]+"));
        BusRun.cancel(payment);
    }

    @Test
    public void theNextMonthIsBookedAsAMonthTicket() throws Exception {
        Activity lines = BusRun.lines(context);
        BusRun.signIn(lines, "13800000000", "123456");
        Activity reserve = BusRun.reserve(lines, "B1");
        reserve.findViewById(R.id.month_ticket_panel_btn).performClick();
        assertTrue(reserve.findViewById(R.id.submit).isEnabled());
        BusRun.pickStations(reserve);
        String price = ((TextView) reserve.findViewById(R.id.booking_price)).getText().toString();
        reserve.findViewById(R.id.choose_seat_view).performClick();
        Activity seats = BusRun.next(reserve);
        BusRun.tap(seats, "可选");
        shadowOf(seats).clickMenuItem(R.id.menu_ascertain);
        BusRun.until("the seat locked for the month", seats::isFinishing);
        String seat = ((TextView) reserve.findViewById(R.id.seate_text)).getText().toString();

        Activity payment = BusRun.submit(reserve);
        BusRun.until("the payment page", () -> BusRun.text(payment, "月票") != null);
        String screen = AppRun.describe(payment);
        assertTrue(screen, screen.contains("座位号：" + seat + " | 票价： | ¥" + price.replace("元", "")));
        BusRun.cancel(payment);
    }

    @Test
    public void aSeatIsChosenForTheBookedDay() throws Exception {
        Activity lines = BusRun.lines(context);
        BusRun.signIn(lines, "13800000000", "123456");
        Activity reserve = BusRun.reserve(lines, "B1");
        BusRun.pickDay(reserve);
        BusRun.pickStations(reserve);
        reserve.findViewById(R.id.choose_seat_view).performClick();
        Activity seats = BusRun.next(reserve);
        BusRun.tap(seats, "可选");
        shadowOf(seats).clickMenuItem(R.id.menu_ascertain);
        BusRun.until("the seat locked", seats::isFinishing);
        String seat = ((TextView) reserve.findViewById(R.id.seate_text)).getText().toString();
        assertTrue(seat, seat.matches("\\d+号"));

        Activity payment = BusRun.submit(reserve);
        BusRun.until("the payment page", () -> BusRun.text(payment, "座位号：" + seat) != null);
        BusRun.cancel(payment);
    }

    @Test
    public void aCouponAndTheBalancePayAndTheTicketIsListed() throws Exception {
        Activity payment = booked("13800000000", "123456", 2);
        BusRun.until("the payment page", () -> BusRun.text(payment, "确认支付") != null);
        // a coupon covers one day at most; the balance pays the rest, as the page shows
        String byBalance = ((TextView) payment.findViewById(R.id.balance_money_text)).getText().toString();
        double before = TestBackend.get().store().balance("13800000000");

        Activity list = pay(payment);
        assertEquals(ContractListActivity.class, list.getClass());
        assertEquals(before - Double.parseDouble(byBalance.replaceAll("[^0-9.]", "")),
                TestBackend.get().store().balance("13800000000"), 0.001);
        BusRun.until("the ticket", () -> BusRun.text(list, "回龙观东大街地铁站") != null);
    }

    @Test
    public void alipayAndWechatLeaveTheTicketUnpaidUntilTheirAppReportsItPaid() throws Exception {
        Activity payment = booked("13900000000", "654321", 1);
        BusRun.until("the payment page", () -> BusRun.text(payment, "支付宝支付") != null);
        assertFalse(((CompoundButton) payment.findViewById(R.id.pay_on_off)).isChecked());

        payment.findViewById(R.id.pay_commit_btn).performClick();
        BusRun.until("Alipay's answer", () -> "支付失败".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        BusRun.tap(payment, "微信支付");
        AppRun.settle(1100);
        payment.findViewById(R.id.pay_commit_btn).performClick();
        BusRun.until("WeChat's answer", () -> "请先安装微信客户端!".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(payment.isFinishing());

        BusRun.tap(payment, "支付宝支付");
        AppRun.settle(1100);
        PayTask.nextResult = "resultStatus={9000};memo={};result={}";
        payment.findViewById(R.id.pay_commit_btn).performClick();
        Activity window = BusRun.next(payment);
        window.findViewById(R.id.cancel_btn).performClick();
        assertEquals(ContractListActivity.class, BusRun.next(payment).getClass());
    }

    @Test
    public void myTicketsListThePaidTicketAndKeepItOnTheDevice() throws Exception {
        pay(booked("13800000000", "123456", 1));
        Activity main = AppRun.launchToMain(context);
        main.findViewById(R.id.tickets).performClick();
        Activity list = BusRun.next(main);
        BusRun.until("the ticket", () -> BusRun.text(list, "回龙观东大街地铁站") != null);
        assertFalse(new ContractRecorder(context).findContractMulti(ContractRecorder.Status.USABLE).isEmpty());
    }

    @Test
    public void aTicketOpensItsDetail() throws Exception {
        double before = TestBackend.get().store().balance("13800000000");
        Activity list = pay(booked("13800000000", "123456", 1));
        BusRun.until("the ticket", () -> list.findViewById(R.id.content_view) != null);
        list.findViewById(R.id.content_view).performClick();
        Activity detail = BusRun.next(list);
        BusRun.until("the detail", () -> BusRun.text(detail, "京A·B1001") != null);
        assertNotNull(AppRun.describe(detail), BusRun.text(detail, "中关村西区"));
        // the way it was paid: the balance, or the coupon alone
        String paidBy = before > TestBackend.get().store().balance("13800000000") + 0.001 ? "余额支付" : "优惠券支付";
        assertNotNull(AppRun.describe(detail), BusRun.text(detail, paidBy));
    }

    @Test
    public void aCancelledOnlyBookingLeavesMyTickets() throws Exception {
        SignIn.signedUp(context, SignIn.freshMobile(), "abcdef");
        Activity lines = BusRun.lines(context);
        Activity reserve = BusRun.reserve(lines, "B1");
        BusRun.pickDay(reserve);
        BusRun.pickStations(reserve);
        BusRun.submit(reserve).finish();
        Activity main = AppRun.launchToMain(context);
        main.findViewById(R.id.tickets).performClick();
        Activity list = BusRun.next(main);
        BusRun.until("the unpaid booking", () -> BusRun.text(list, "去支付") != null);

        BusRun.tap(list, "取消");
        confirmNotice();
        BusRun.until("the cancelled booking gone", () -> BusRun.text(list, "去支付") == null);
    }

    private static String contractId(Activity payment) {
        return ((PaymentContract) payment.getIntent().getSerializableExtra("PaymentContract")).getContract().getContractId();
    }

    private static void confirmNotice() throws InterruptedException {
        BusRun.until("the unpaid notice", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok).performClick();
    }

    @Test
    public void anUnpaidContractIsOfferedForPaymentOnBookingOrLockingASeat() throws Exception {
        Activity lines = BusRun.lines(context);
        BusRun.signIn(lines, "13800000000", "123456");
        Activity reserve = BusRun.reserve(lines, "B1");
        BusRun.pickDay(reserve);
        BusRun.pickStations(reserve);
        Activity unpaid = BusRun.submit(reserve);
        unpaid.finish();

        reserve.findViewById(R.id.submit).performClick();
        confirmNotice();
        assertEquals(contractId(unpaid), contractId(BusRun.next(reserve)));

        reserve.findViewById(R.id.choose_seat_view).performClick();
        Activity seats = BusRun.next(reserve);
        BusRun.tap(seats, "可选");
        shadowOf(seats).clickMenuItem(R.id.menu_ascertain);
        confirmNotice();
        Activity payment = BusRun.next(seats);
        assertEquals(contractId(unpaid), contractId(payment));
        assertEquals("回龙观东大街地铁站", payment.getIntent().getStringExtra("DepartStationName"));
        assertEquals("中关村西区", payment.getIntent().getStringExtra("DestStationName"));
        BusRun.cancel(payment);
    }
}
