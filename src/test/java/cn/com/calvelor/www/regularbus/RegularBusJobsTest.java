package cn.com.calvelor.www.regularbus;

import static cn.com.calvelor.www.activity.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.TestBackend;
import cn.com.calvelor.www.activity.AppRun;
import cn.com.calvelor.www.activity.MainActivity;
import cn.com.calvelor.www.activity.RealClock;
import cn.com.calvelor.www.home.TicketHistoryActivity;
import cn.com.calvelor.www.models.regularbus.RegularBusTicket;
import cn.com.calvelor.www.user.UserLoginActivity;

import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

/**
 * The older bus screens (jobs of "Older screens (2)"), each started as its callers in the older
 * code start it, signed in through the older login, against the stand-in's older API. Rides are
 * taken by moving the stand-in's clock past the bought trip, so sessions last long enough here.
 */
@RunWith(RobolectricTestRunner.class)
public class RegularBusJobsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private Backend backend;

    @Rule
    public final RealClock clock = new RealClock();

    @Before
    public void backend() {
        System.setProperty("backend.access_ttl", String.valueOf(40 * 86400));
        backend = TestBackend.fresh();
    }

    @After
    public void sessions() {
        System.clearProperty("backend.access_ttl");
    }

    private void signIn(String mobile, String password) throws Exception {
        Intent intent = new Intent(context, UserLoginActivity.class);
        intent.putExtra("ParentActivityClass", MainActivity.class);
        Activity login = AppRun.start(context, intent);
        ((EditText) login.findViewById(R.id.loginPhoneNumber)).setText(mobile);
        ((EditText) login.findViewById(R.id.loginPassword)).setText(password);
        login.findViewById(R.id.loginButton).performClick();
        until("signed in", login::isFinishing);
        shadowOf(login).getNextStartedActivity(); // the parent it returns to
    }

    private Activity start(Class<? extends Activity> screen) throws Exception {
        return AppRun.start(context, new Intent(context, screen));
    }

    private static void tap(View view) {
        assertTrue(view.isShown());
        view.performClick();
    }

    /** The bus lines tab of RegularBusActivity (its host, the older MainActivity, starts it without extras). */
    private Activity buses() throws Exception {
        Activity buses = start(RegularBusActivity.class);
        ListView trips = (ListView) buses.findViewById(R.id.regular_bus_list);
        until("the trips", () -> trips.getAdapter().getCount() == 10 && trips.getChildCount() > 0);
        return buses;
    }

    /** The first trip's detail, opened by tapping its row. */
    private Activity firstTrip() throws Exception {
        Activity buses = buses();
        ListView trips = (ListView) buses.findViewById(R.id.regular_bus_list);
        assertTrue(trips.getChildAt(0).isShown());
        trips.performItemClick(trips.getChildAt(0), 0, 0);
        return opened(buses);
    }

    /** From the first trip's reserve button to the buying screen, its boarding station picked. */
    private Activity buying() throws Exception {
        Activity detail = firstTrip();
        View reserve = detail.findViewById(R.id.reserve_btn);
        until("reserve enabled", reserve::isEnabled);
        tap(reserve);
        Activity buy = opened(detail);
        MaterialBetterSpinner spinner = (MaterialBetterSpinner) buy.findViewById(R.id.spinner);
        spinner.showDropDown();
        ShadowLooper.idleMainLooper();
        spinner.setListSelection(0);
        spinner.performCompletion();
        until("the pay summary", () -> buy.findViewById(R.id.couponPaymentBtn).isEnabled());
        return buy;
    }

    /** A ticket bought from the balance: the ticket screen it opens. */
    private Activity boughtFromBalance() throws Exception {
        Activity buy = buying();
        tap(buy.findViewById(R.id.remainderSelectBtn));
        tap(buy.findViewById(R.id.couponPaymentBtn));
        return opened(buy);
    }

    private static RegularBusTicket ticket(Activity ticketScreen) {
        return RegularBusTicket.fromJson(ticketScreen.getIntent().getStringExtra("BusContract"));
    }

    /** Moves the stand-in's clock to this many seconds after the ticket's departure. */
    private void after(RegularBusTicket ticket, long seconds) {
        backend.store().advance(ticket.getDepartureAt() * 1000 + seconds * 1000 - System.currentTimeMillis());
    }

    @Test
    public void busLinesAndVoteLinesListTheStandInsTrips() throws Exception {
        signIn("13800000000", "123456");
        Activity buses = buses();
        shown(buses, "余座");
        tapText(buses, "投票线路");
        shown(buses, "燕郊 - 国贸");
        assertNotNull(find(buses.getWindow().getDecorView(), "西二旗 - 亦庄"));
        assertEquals(1, count(buses.getWindow().getDecorView(), "已投票"));
    }

    @Test
    public void aTripShowsItsStationsPathAndStation() throws Exception {
        signIn("13800000000", "123456");
        Activity detail = firstTrip();
        ViewGroup departures = (ViewGroup) detail.findViewById(R.id.departure_container);
        until("the stations", () -> count(departures, "上车站") == 1 && texts(departures).split(" \\| ").length >= 4);
        assertEquals(1, count(detail.findViewById(R.id.destination_container), "下车站"));
        shadowOf(detail).clickMenuItem(R.id.action_show_path);
        Activity path = opened(detail);
        assertTrue(path instanceof RegularBusPathActivity);
        View row = ((ViewGroup) ((ViewGroup) departures.getChildAt(0)).getChildAt(1));
        String station = ((TextView) row.findViewById(R.id.name)).getText().toString();
        tapText(detail, station);
        Activity stationScreen = opened(detail);
        assertEquals(station, ((android.support.v7.app.AppCompatActivity) stationScreen).getSupportActionBar().getTitle());
    }

    @Test
    public void aTicketIsBoughtWithThePromoCodeAndAlipayStaysUnpaid() throws Exception {
        signIn("13800000000", "123456");
        Activity buy = buying();
        shown(buy, "1张");
        tap(buy.findViewById(R.id.couponPaymentBtn));
        Activity ticket = opened(buy);
        shown(ticket, "1排A座");
        assertTrue(dialogTexts().contains("乘车红包"));
        assertEquals(50.0, backend.store().balance("13800000000"), 0.001);

        signIn("13900000000", "654321");
        Activity broke = buying();
        TextView needPay = (TextView) broke.findViewById(R.id.neadPayNum);
        assertTrue(needPay.isShown() && needPay.getText().toString().startsWith("还需支付："));
        tap(broke.findViewById(R.id.couponPaymentBtn));
        until("the payment choice", () -> dialogTexts().contains("选择支付方式"));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.alipayment));
        until("Alipay's answer", () -> "用户中途取消".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(broke).getNextStartedActivity());
        assertEquals(0.0, backend.store().balance("13900000000"), 0.001);
    }

    /** The texts of the dialog showing last, or "". */
    private static String dialogTexts() {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? "" : texts(d.getWindow().getDecorView());
    }
}
