/*
 * Drives four screens through the shared step helpers and checks the results against the test
 * backend: seat choice, shuttle scan-to-pay, cash recharge and the web page. Each screen is
 * started by an explicit Intent that carries the extras its code reads. The backend is reset once
 * per class, and its clock is set to noon of the current day. Where a screen needs data from the
 * server, call() or shuttleContract() fetches it first through the app's own transport, and the
 * result is packed into the Intent with with(). After each flow, the tests check the backend
 * again, using the store's balance, a fresh seat map or the vouchers reply.
 */
package cn.com.calvelor.www.ui;

import static cn.com.calvelor.www.activity.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.TestBackend;
import cn.com.calvelor.www.activity.RealClock;
import cn.com.calvelor.www.base.BaseApplication;
import cn.com.calvelor.www.data.model.ShuttlePaymentContractBean;
import cn.com.calvelor.www.data.remote.RetrofitHelper;
import cn.com.calvelor.www.fragment.RechargeCashFragment;
import cn.com.calvelor.www.http.response.SeatsStatusForDayAndMonthResponse;
import cn.com.calvelor.www.model.LineSchedules;
import cn.com.calvelor.www.ui.common.activitys.WebViewActivity;
import cn.com.calvelor.www.ui.hollobus.SeatChooseData;
import cn.com.calvelor.www.ui.hollobus.activity.SeatChooseActivity;
import cn.com.calvelor.www.ui.hollobus.event.SeatLockedEvent;
import cn.com.calvelor.www.ui.profile.activity.NormenexRechargeActivity;
import cn.com.calvelor.www.ui.shuttlebus.dialog.ShuttleScanCodePayDialog;
import cn.com.calvelor.www.util.EventBusUtil;

import com.google.common.eventbus.Subscribe;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.PreOrderMultiRequest;
import unnamed.SeatsStatusForDayRequest;
import unnamed.VouchersRequest;

/**
 * The newer version's seat choice, shuttle scan-to-pay, recharge and web page,
 * each started as the host starts it: an explicit Intent with the extras its code reads.
 */
@RunWith(RobolectricTestRunner.class)
public class NewerScreensTest {

    /**
     * The application context that signedIn, signedUp and main sign in or start against.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * A JUnit rule applied to every test; its effect is defined in RealClock.
     */
    @Rule
    public final RealClock clock = new RealClock();

    @BeforeClass
    public static void backend() {
        // Runs once before all tests, so every test shares one fresh backend, and its account
        // state carries over from test to test.
        TestBackend.fresh().store().setClock(noon());
    }

    /** Today at noon: the stand-in's clock stands there, inside every line's service hours. */
    static long noon() {
        // Today's date at 12:00 in the JVM's default zone, as epoch milliseconds;
        // TicketDisplayTest reuses it so both classes set the same clock.
        return java.time.LocalDate.now().atTime(12, 0).atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /** The flat reply of one call sent through the newer screens' transport. */
    static JSONObject call(cn.com.calvelor.www.core.NormenexRequestInfo info) throws Exception {
        // The reference holds either the JSONObject reply or the Throwable, because both
        // subscriber callbacks write into it.
        AtomicReference<Object> reply = new AtomicReference<>();
        // Success and error both go to reply::set, so any outcome ends the wait below.
        BaseApplication.getAppComponent().retrofitHelper().request(info).subscribe(reply::set, reply::set);
        until("the reply of " + info.getPath(), () -> reply.get() != null);
        // A transport error becomes a test failure that carries the original exception as its
        // cause.
        if (reply.get() instanceof Throwable) {
            throw new AssertionError((Throwable) reply.get());
        }
        return (JSONObject) reply.get();
    }

    /** The seat map of B1's first bookable day, as the booking page hands it to the seat screen. */
    private static SeatChooseData seatsOfTheFirstDay() throws Exception {
        // Takes the first entry of line B1's line_schedules from the pre-order reply as the day to
        // book.
        JSONObject day = call(new PreOrderMultiRequest("B1")).getJSONObject("line").getJSONArray("line_schedules").getJSONObject(0);
        LineSchedules schedule = new LineSchedules();
        schedule.setLineScheduleId(day.getString("line_schedule_id"));
        schedule.setBusScheduleId(day.getString("bus_schedule_id"));
        // The seat reply is fetched as raw JSON and then parsed into the response type with the
        // helper's own parse method.
        RetrofitHelper helper = BaseApplication.getAppComponent().retrofitHelper();
        SeatsStatusForDayAndMonthResponse seats = helper.parse(
                call(new SeatsStatusForDayRequest(Collections.singletonList(schedule))), SeatsStatusForDayAndMonthResponse.class);
        // Copies just the four fields the seat screen reads into the data object it is handed.
        SeatChooseData data = new SeatChooseData();
        data.setBusTypeInfo(seats.getBusTypeInfo());
        data.setSchedules(seats.getSchedules());
        data.setSeats(seats.getSeats());
        data.setTotalSeat(seats.getTotalSeat());
        return data;
    }

    /**
     * Puts the value into a Bundle with putSerializable and merges it into the Intent, so the
     * screen can read it back by the same key.
     */
    static Intent with(Intent intent, String key, java.io.Serializable value) {
        Bundle extras = new Bundle();
        extras.putSerializable(key, value);
        return intent.putExtras(extras);
    }

    /**
     * Records the last SeatLockedEvent that the event bus delivers to it.
     */
    public static final class Seen {
        /**
         * Volatile, so the test thread sees an event that any thread wrote.
         */
        volatile SeatLockedEvent locked;

        @Subscribe
        public void on(SeatLockedEvent event) {
            locked = event;
        }
    }

    @Test
    public void aSeatIsChosenAndHeldForTheDay() throws Exception {
        Activity main = signedIn(context, "13900000000", "654321");
        SeatChooseData data = seatsOfTheFirstDay();
        // seat 2 another rider's
        data.getSeats().get(1).setStatus(0);
        // The seat map travels under the key "data", the same key the seat screen reads.
        Activity seats = start(with(new Intent(main, SeatChooseActivity.class), "data", data));
        shown(seats, "选择座位");
        Seen seen = new Seen();
        // Registered before any tap, so the lock event cannot be missed. It is unregistered in
        // finally, even if an assertion fails.
        EventBusUtil.register(seen);
        try {
            tap(seats, "可选");
            shown(seats, "已选");
            // a free, the chosen and a taken seat's icons have each their own colour
            Set<Object> looks = new HashSet<>();
            // Finds one label for each of the three states and reads the fill colour of the icon
            // next to it.
            for (String state : new String[] {"可选", "已选", "已售"}) {
                Drawable icon = ((View) shown(seats, state).getParent()).findViewById(R.id.seat_choose_col_icon).getBackground();
                // A missing background is recorded as null, so it still counts as a look of its
                // own.
                looks.add(icon == null ? null : ((GradientDrawable) icon.getCurrent()).getColor().getDefaultColor());
            }
            // Three distinct entries in the set mean no two states share a colour; the message
            // lists the colours seen.
            assertEquals(looks.toString(), 3, looks.size());
            // a row's seats stand side by side: the same top, each right of the one before
            ViewGroup row = (ViewGroup) ((ListView) seats.findViewById(R.id.seat_list_view)).getChildAt(1);
            int[] a = new int[2], b = new int[2];
            ((ViewGroup) row.findViewById(R.id.seat_choose_container_a)).getChildAt(0).getLocationInWindow(a);
            ((ViewGroup) row.findViewById(R.id.seat_choose_container_b)).getChildAt(0).getLocationInWindow(b);
            // Same y and a smaller x for a: for example, (40,300) then (120,300) passes.
            assertTrue(a[0] + "," + a[1] + " then " + b[0] + "," + b[1], a[1] == b[1] && a[0] < b[0]);
            tap(seats, "确定");
            // The seat screen finishing counts as the seat being held.
            until("the seat held", () -> seats.isFinishing());
        } finally {
            EventBusUtil.unregister(seen);
        }
        // The seat number is 1-based, so seat n is read from index n-1 of a seat map freshly
        // fetched from the server.
        int seat = seen.locked.getSeatNumber();
        // Status 2 in the new map shows that the server now holds the seat.
        assertEquals(2, seatsOfTheFirstDay().getSeats().get(seat - 1).getStatus());
    }

    /** The payment contract of shuttle S1 as the shuttle payment presenter asks the stand-in for it. */
    static ShuttlePaymentContractBean shuttleContract() throws Exception {
        // Only the success callback is subscribed, so an error never fills the reference, and the
        // wait runs until its own limit.
        AtomicReference<ShuttlePaymentContractBean> bean = new AtomicReference<>();
        // The contract is requested from the shuttle data manager for line S1.
        BaseApplication.getAppComponent().shuttleDataManager().createContractShuttle("S1").subscribe(bean::set);
        until("the shuttle contract", () -> bean.get() != null);
        return bean.get();
    }

    /** The scan-to-pay window of S1, opened as the scan hands it the contract. */
    static Activity scanToPay(Activity main) throws Exception {
        // The contract goes in under "data"; the screen is ready once "S1" is shown.
        Activity pay = start(with(new Intent(main, ShuttleScanCodePayDialog.class), "data", shuttleContract()));
        shown(pay, "S1");
        return pay;
    }

    @Test
    public void aScannedShuttleIsPaidWithTheSuggestedCoupon() throws Exception {
        Activity main = signedIn(context, "13800000000", "123456");
        Activity pay = scanToPay(main);
        // The screen's full description must include the service hours 00:00-23:59.
        assertTrue(describe(pay), describe(pay).contains("00:00-23:59"));
        shown(pay, "￥2");
        tap(pay, "确认支付");
        until("the payment", pay::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // The balance the store holds for this account after the payment must be exactly 50.
        assertEquals(50.0, TestBackend.get().store().balance("13800000000"), 0);
    }

    @Test
    public void alipayAndWechatLeaveTheScannedShuttleUnpaid() throws Exception {
        // A new mobile number gives an account of its own, so the balance and tickets checked
        // below start empty.
        Activity main = signedUp(context, freshMobile(), "123456");
        Activity pay = scanToPay(main);
        // The screen shows a fare of 2 and a balance of 0 for the new account.
        shown(pay, "票价 2 元，余额 0 元");
        tap(pay, "确认支付");
        // Each payment attempt is given 1.5 s to answer before the next tap or check.
        pass(1500);
        tap(pay, "微信支付");
        tap(pay, "确认支付");
        pass(1500);
        assertFalse(pay.isFinishing());
        // No shuttle ticket in the vouchers reply shows that neither attempt bought one.
        assertEquals(0, call(new VouchersRequest()).getJSONArray("shuttle_tickets").length());
    }

    @Test
    public void aRechargeGoesToAlipayAndWechatAndLeavesTheBalanceUnpaid() throws Exception {
        String mobile = freshMobile();
        Activity main = signedUp(context, mobile, "123456");
        // The recharge screen is told which fragment to show by that fragment's class name, under
        // "fragment_intent".
        Activity recharge = start(new Intent(main, NormenexRechargeActivity.class)
                .putExtra("fragment_intent", RechargeCashFragment.class.getName()));
        shown(recharge, "100元");
        tap(recharge, "100元");
        // The recharge button stays disabled after an amount is picked, until the policy box below
        // is ticked.
        assertFalse(recharge.findViewById(R.id.now_goto_recharge).isEnabled());
        // Ticking the policy box is what enables the recharge button.
        tap(recharge.findViewById(R.id.i_have_read_policy));
        tap(recharge, "立即充值");
        // Each attempt is judged by the text of the latest toast, first 支付失败 and then the WeChat
        // install prompt.
        until("Alipay's answer", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        tap(recharge, "微信支付");
        tap(recharge, "立即充值");
        until("WeChat's answer", () -> "请先安装微信客户端!".equals(ShadowToast.getTextOfLatestToast()));
        // Neither attempt may add anything, so the balance stays at 0.
        assertEquals(0.0, TestBackend.get().store().balance(mobile), 0);
    }

    @Test
    public void aWebPageIsLoadedFromItsUrl() throws Exception {
        Activity main = main(context);
        String url = TestBackend.get().url() + "/files/notice/bicycle_service.html";
        // The page URL is passed under "web_url", and a true "Header" extra goes with it.
        Activity web = start(new Intent(main, WebViewActivity.class).putExtra("web_url", url).putExtra("Header", true));
        WebView page = (WebView) web.findViewById(R.id.webpage);
        // The WebView's shadow records the URL it was asked to load, which must be the one passed
        // in.
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        // The same URL is fetched directly with java.net.URL to confirm that the backend serves a
        // page with the expected title.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<title>单车服务说明</title>"));
        }
    }
}
