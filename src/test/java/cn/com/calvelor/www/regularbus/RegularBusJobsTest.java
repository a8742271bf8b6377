/*
 * Walks the regular bus, vote, custom path, ticket history and shuttle screens, starting each
 * activity by intent and following the activity each tap opens with next. The helpers build on
 * each other: buses waits for the trip list, firstTrip taps its first row, buying reserves that
 * trip and picks the first boarding station, and boughtFromBalance pays from the balance and
 * returns the ticket screen. Screens that depend on time (history, rating and bus position) are
 * reached through after, which moves the backend store's clock relative to a ticket's departure.
 * Before each test the access lifetime property is set and the backend is reset; the property is
 * cleared after the test.
 */
package cn.com.calvelor.www.regularbus;

import static cn.com.calvelor.www.activity.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.app.NavUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.com.calvelor.www.App;
import cn.com.calvelor.www.R;
import cn.com.calvelor.www.TestBackend;
import cn.com.calvelor.www.activity.MainActivity;
import cn.com.calvelor.www.activity.RealClock;
import cn.com.calvelor.www.activity.Steps;
import cn.com.calvelor.www.home.TicketHistoryActivity;
import cn.com.calvelor.www.models.regularbus.RegularBus;
import cn.com.calvelor.www.models.regularbus.RegularBusTicket;
import cn.com.calvelor.www.models.regularbus.VotePath;
import cn.com.calvelor.www.shuttlebus.ShuttleBusListActivity;
import cn.com.calvelor.www.user.UserLoginActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.gc.materialdesign.views.ButtonFloat;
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
 * The older bus screens, each started as its callers in the older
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
        // 40 * 86400 is forty days in seconds, and it is set before the backend is made.
        System.setProperty("backend.access_ttl", String.valueOf(40 * 86400));
        backend = TestBackend.fresh();
    }

    @After
    public void sessions() {
        System.clearProperty("backend.access_ttl");
    }

    /** Signs in through the older login; the screen it then returns to is not followed. */
    private void signIn(String mobile, String password) throws Exception {
        Steps.olderSignIn(mobile, password);
        // Waits until the app's current user carries this mobile number as its name, because
        // sign-in completes asynchronously.
        until("signed in as " + mobile, () -> mobile.equals(App.get().getCurrentUser().getName()));
        // Takes the activity that sign-in started off the application's queue, so a later
        // getNextStartedActivity on the application does not return it.
        shadowOf((Application) context).getNextStartedActivity();
    }

    /**
     * Takes a class rather than an intent and wraps it for Steps.start; code elsewhere that passes
     * an intent calls Steps.start by its full name.
     */
    private Activity start(Class<? extends Activity> screen) throws Exception {
        return Steps.start(new Intent(context, screen));
    }

    /** Taps the row of a list that shows this text, as a finger on it does. */
    private static void tapRow(Activity activity, String text) throws InterruptedException {
        View row = shown(activity, text);
        // Climbs from the matched text view up to the ListView's direct child, which is the row
        // view that getPositionForView expects.
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        ListView list = (ListView) row.getParent();
        int position = list.getPositionForView(row);
        // performItemClick runs the list's OnItemClickListener with this row, its position and its
        // id, as a real tap would.
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** Whether the view lies whole inside its window, nothing of it cut by a box or the window's edge. */
    private static boolean whole(View view) {
        Rect seen = new Rect();
        // getGlobalVisibleRect gives the part left after clipping by parents and the window. A
        // width and height equal to the view's own mean nothing is hidden; for example, a 48-pixel
        // button with only 30 pixels showing fails.
        return view.getGlobalVisibleRect(seen) && seen.height() == view.getHeight() && seen.width() == view.getWidth();
    }

    /** The bus lines tab of RegularBusActivity (its host, the older MainActivity, starts it without extras). */
    private Activity buses() throws Exception {
        Activity buses = start(RegularBusActivity.class);
        ListView trips = (ListView) buses.findViewById(R.id.regular_bus_list);
        // Expects ten trips, and at least one row laid out, so that later code can use
        // getChildAt(0).
        until("the trips", () -> trips.getAdapter().getCount() == 10 && trips.getChildCount() > 0);
        return buses;
    }

    /** The first trip's detail, opened by tapping its row. */
    private Activity firstTrip() throws Exception {
        Activity buses = buses();
        ListView trips = (ListView) buses.findViewById(R.id.regular_bus_list);
        // The first row must actually be on screen before it is clicked.
        assertTrue(trips.getChildAt(0).isShown());
        // Position 0 and id 0 are passed directly for the first row.
        trips.performItemClick(trips.getChildAt(0), 0, 0);
        return next(buses);
    }

    /** From the first trip's reserve button to the buying screen, its boarding station picked. */
    private Activity buying() throws Exception {
        Activity detail = firstTrip();
        View reserve = detail.findViewById(R.id.reserve_btn);
        // Waits for the detail screen to enable reserve before tapping it.
        until("reserve enabled", reserve::isEnabled);
        tap(reserve);
        Activity buy = next(detail);
        MaterialBetterSpinner spinner = (MaterialBetterSpinner) buy.findViewById(R.id.spinner);
        // Idling the main looper lets the dropdown fill before a row is selected;
        // performCompletion then applies the selected row, as a tap on it would.
        spinner.showDropDown();
        ShadowLooper.idleMainLooper();
        spinner.setListSelection(0);
        spinner.performCompletion();
        // The pay button enables once the price summary for the picked station has come back.
        until("the pay summary", () -> buy.findViewById(R.id.couponPaymentBtn).isEnabled());
        return buy;
    }

    /** A ticket bought from the balance: the ticket screen it opens. */
    private Activity boughtFromBalance() throws Exception {
        Activity buy = buying();
        // Selecting the balance before paying makes the purchase draw on it.
        tap(buy.findViewById(R.id.remainderSelectBtn));
        tap(buy.findViewById(R.id.couponPaymentBtn));
        return next(buy);
    }

    private static RegularBusTicket ticket(Activity ticketScreen) {
        // The ticket screen receives the ticket as JSON under the BusContract extra, and fromJson
        // rebuilds it for its departure time and path name.
        return RegularBusTicket.fromJson(ticketScreen.getIntent().getStringExtra("BusContract"));
    }

    /** Moves the stand-in's clock to this many seconds after the ticket's departure. */
    private void after(RegularBusTicket ticket, long seconds) {
        // getDepartureAt is in seconds, so both terms are scaled to milliseconds and the current
        // time is subtracted to give the distance to move. For example, a departure 1000 s from
        // now with seconds 300 moves the clock by 1,300,000 ms.
        backend.store().advance(ticket.getDepartureAt() * 1000 + seconds * 1000 - System.currentTimeMillis());
    }

    @Test
    public void busLinesAndVoteLinesListTheStandInsTrips() throws Exception {
        signIn("13800000000", "123456");
        Activity buses = buses();
        // The 余座 label shows that the bus lines tab has rendered rows before the vote tab is
        // opened.
        shown(buses, "余座");
        tap(buses, "投票线路");
        shown(buses, "燕郊 - 国贸");
        assertNotNull(find(buses.getWindow().getDecorView(), "西二旗 - 亦庄"));
        // Exactly one vote line must carry the voted label for this account.
        assertEquals(1, count(buses.getWindow().getDecorView(), "已投票"));
    }

    @Test
    public void aVoteLineScrolledIntoViewShowsItsOwnVote() throws Exception {
        signIn("13800000000", "123456");
        Activity buses = buses();
        tap(buses, "投票线路");
        ListView votes = (ListView) buses.findViewById(R.id.regular_vote_path_list);
        // There are six vote lines; three one-row scrolls make the list reuse row views, which is
        // when a label left over from another row would show.
        until("the vote lines", () -> votes.getAdapter().getCount() == 6 && votes.getChildCount() > 0);
        for (int k = 0; k < 3; k++) {
            votes.scrollListBy(votes.getChildAt(0).getHeight()); // a finger moving the list up a row at a time
            pass(50);
        }
        for (int k = 0; k < votes.getChildCount(); k++) {
            // Each visible child is matched to its item by the first visible position plus the
            // child index. applied == 2 must show 已投票, and any other value an empty label.
            VotePath line = (VotePath) votes.getItemAtPosition(votes.getFirstVisiblePosition() + k);
            TextView status = (TextView) votes.getChildAt(k).findViewById(R.id.status_label);
            assertEquals(line.getName(), line.getApplied() == 2 ? "已投票" : "", status.getText().toString());
        }
    }

    @Test
    public void aTripShowsItsStationsPathAndStation() throws Exception {
        Activity anonymous = firstTrip();
        View reserve = anonymous.findViewById(R.id.reserve_btn);
        until("reserve enabled", reserve::isEnabled);
        tap(reserve);
        // Without a session, reserve opens the login screen instead of the buying screen.
        assertEquals(UserLoginActivity.class.getName(), shadowOf(anonymous).getNextStartedActivity().getComponent().getClassName());

        signIn("13800000000", "123456");
        Activity detail = firstTrip();
        ViewGroup departures = (ViewGroup) detail.findViewById(R.id.departure_container);
        // Waits for exactly one 上车站 label and for at least four texts in the departures box, split
        // on " | ".
        until("the stations", () -> count(departures, "上车站") == 1 && texts(departures).split(" \\| ").length >= 4);
        assertEquals(1, count(detail.findViewById(R.id.destination_container), "下车站"));
        menu(detail, R.id.action_show_path);
        Activity path = next(detail);
        assertTrue(path instanceof RegularBusPathActivity);
        path.finish();
        // The second child of the first departure group is taken as a station row. Its name is
        // tapped, and the screen it opens must carry that name as its title.
        View row = ((ViewGroup) ((ViewGroup) departures.getChildAt(0)).getChildAt(1));
        String station = ((TextView) row.findViewById(R.id.name)).getText().toString();
        tap(detail, station);
        Activity stationScreen = next(detail);
        assertEquals(station, ((android.support.v7.app.AppCompatActivity) stationScreen).getSupportActionBar().getTitle());

        // 购票 shows as the line opens; a line of two stations each way shows each station whole once scrolled to
        assertTrue("购票 below the fold", whole(detail.findViewById(R.id.reserve_btn)));
        // Returns to the trip list to find a trip of line L1001, whose id starts with that prefix.
        ListView trips = (ListView) buses().findViewById(R.id.regular_bus_list);
        RegularBus twoStops = null;
        for (int i = 0; twoStops == null || !twoStops.getId().startsWith("L1001-"); i++) {
            twoStops = (RegularBus) trips.getAdapter().getItem(i);
        }
        Activity line = Steps.start(new Intent(context, RegularBusDetailActivity.class).putExtra(RegularBusDetailActivity.REGULAR_BUS, twoStops));
        ViewGroup boarding = (ViewGroup) ((ViewGroup) line.findViewById(R.id.departure_container)).getChildAt(0);
        ViewGroup alighting = (ViewGroup) ((ViewGroup) line.findViewById(R.id.destination_container)).getChildAt(0);
        // Each group must hold three children; children 1 and 2 are the stops checked below.
        until("the stations", () -> boarding.getChildCount() == 3 && alighting.getChildCount() == 3);
        for (View stop : new View[] {boarding.getChildAt(1), boarding.getChildAt(2), alighting.getChildAt(1), alighting.getChildAt(2)}) {
            // requestRectangleOnScreen with immediate set to true scrolls the stop into view at
            // once, after which whole checks that nothing of it is cut.
            stop.requestRectangleOnScreen(new Rect(0, 0, stop.getWidth(), stop.getHeight()), true);
            assertTrue(texts(stop) + " cut", whole(stop));
        }
    }

    @Test
    public void aTicketIsBoughtWithThePromoCodeAndAlipayStaysUnpaid() throws Exception {
        signIn("13800000000", "123456");
        Activity buy = buying();
        // The 1张 label shows the ticket count has rendered.
        shown(buy, "1张");
        // The remainder text must stay hidden here; describe(buy) only feeds the failure message.
        assertFalse(describe(buy), buy.findViewById(R.id.remainderText).isShown());
        tap(buy.findViewById(R.id.couponPaymentBtn));
        Activity ticket = next(buy);
        shown(ticket, "1排A座");
        assertTrue(dialogTexts().contains("乘车红包"));
        // The balance still reading 50 after the ticket opens shows that the balance paid nothing.
        assertEquals(50.0, backend.store().balance("13800000000"), 0.001);
        // returned and bought again: no code left, and the balance covers the fare
        menu(ticket, R.id.action_breach_ticket);
        // The positive button of the return dialog confirms the return.
        tap(((MaterialDialog) ShadowDialog.getLatestDialog()).getPositiveButton());
        until("returned", () -> !ShadowDialog.getLatestDialog().isShowing());
        Activity again = buying();
        assertFalse(describe(again), again.findViewById(R.id.neadPayNum).isShown());

        // The second account must pay the rest; its balance reads 0 at the end of this test.
        signIn("13900000000", "654321");
        Activity broke = buying();
        TextView needPay = (TextView) broke.findViewById(R.id.neadPayNum);
        assertTrue(needPay.isShown() && needPay.getText().toString().startsWith("还需支付："));
        tap(broke.findViewById(R.id.couponPaymentBtn));
        until("the payment choice", () -> dialogTexts().contains("选择支付方式"));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.alipayment));
        until("Alipay's answer", () -> "用户中途取消".equals(ShadowToast.getTextOfLatestToast()));
        // Reset so the next wait sees a new toast rather than the first attempt's text.
        ShadowToast.reset();
        tap(broke.findViewById(R.id.couponPaymentBtn));
        until("the payment choice again", () -> dialogTexts().contains("选择支付方式"));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.alipayment));
        until("Alipay's second answer", () -> "用户中途取消".equals(ShadowToast.getTextOfLatestToast()));
        // After two cancelled attempts no ticket screen has opened and the balance is still 0.
        assertNull(shadowOf(broke).getNextStartedActivity());
        assertEquals(0.0, backend.store().balance("13900000000"), 0.001);
    }

    @Test
    public void theBuyingScreenOpensOnAndroid14AndHearsTheAppsOwnPaymentResult() throws Exception {
        signIn("13800000000", "123456");
        // Android 14 and later refuse, for an app targeting 34, a receiver that does not say whether other apps reach it
        System.setProperty("robolectric.validateReceiverExportFlags", "true");
        try {
            Activity buy = buying();
            shown(buy, "1张");
            assertTrue("the payment receiver is not the other apps'", onlyTheAppsOwn("action_payment"));
            // The payment broadcast with this err_code must reach the buying screen and produce
            // the cancel toast.
            context.sendBroadcast(new Intent("action_payment").putExtra("err_code", -2));
            until("the cancelled payment", () -> "取消支付!".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.clearProperty("robolectric.validateReceiverExportFlags");
        }
    }

    @Test
    public void aTripOfALineNotOnSaleIsNeitherListedNorSold() throws Exception {
        signIn("13900000000", "654321");
        Activity detail = firstTrip();
        String trip = ((RegularBus) detail.getIntent().getSerializableExtra(RegularBusDetailActivity.REGULAR_BUS)).getId();
        // The part of the trip id before the first '-' is taken as the line id, and status 2 is
        // set on that line.
        backend.store().setLineStatus(trip.substring(0, trip.indexOf('-')), 2); // the stand-in's trip ids: line-day
        View reserve = detail.findViewById(R.id.reserve_btn);
        until("reserve enabled", reserve::isEnabled);
        tap(reserve);
        Activity buy = next(detail);
        until("the refusal", () -> "该线路暂停售票".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(buy.findViewById(R.id.couponPaymentBtn).isEnabled());
        ListView trips = (ListView) buses().findViewById(R.id.regular_bus_list);
        // That trip must no longer head the list; ids are compared.
        assertNotEquals(trip, ((RegularBus) trips.getAdapter().getItem(0)).getId());
    }

    @Test
    public void aTicketIsReturnedAndARiddenOneRated() throws Exception {
        signIn("13800000000", "123456");
        Activity ticket = boughtFromBalance();
        shown(ticket, "1排A座");
        // Buying from the balance must have lowered it below 50.
        assertTrue(backend.store().balance("13800000000") < 50.0);
        menu(ticket, R.id.action_breach_ticket);
        tap(((MaterialDialog) ShadowDialog.getLatestDialog()).getPositiveButton());
        until("the money back", () -> backend.store().balance("13800000000") == 50.0);
        // NavUtils reads the parent from the manifest, and for the ticket screen it must be
        // MainActivity.
        assertEquals(MainActivity.class.getName(), NavUtils.getParentActivityIntent(ticket).getComponent().getClassName());

        // Buys a second ticket and moves the clock three hours past its departure, so the history
        // lists it with 待评价.
        after(ticket(boughtFromBalance()), 3 * 3600);
        Activity history = start(TicketHistoryActivity.class);
        tapRow(history, "待评价");
        Activity ridden = next(history);
        ButtonFloat rate = (ButtonFloat) ridden.findViewById(R.id.comment_button);
        rate.requestRectangleOnScreen(new Rect(0, 0, rate.getWidth(), rate.getHeight()), true); // scrolled to
        Rect icon = new Rect();
        Rect word = new Rect();
        // Both the icon and the button's first TextView must be visible, and their on-screen
        // rectangles must not overlap.
        assertTrue(rate.getIcon().getGlobalVisibleRect(icon) && first(rate, TextView.class).getGlobalVisibleRect(word));
        assertFalse("评价 drawn over its icon: " + icon + " " + word, Rect.intersects(icon, word));
        tap(rate);
        Activity comment = next(ridden);
        RatingBar stars = first(comment.getWindow().getDecorView(), RatingBar.class);
        // A rating of 0 must be refused with a toast before a real rating is submitted.
        stars.setRating(0);
        tap(comment, "确定");
        until("the refusal", () -> "请选择评分".equals(ShadowToast.getTextOfLatestToast()));
        stars.setRating(4);
        type(first(comment.getWindow().getDecorView(), EditText.class), "准时舒适");
        tap(comment, "确定");
        // Once rated, the comment screen finishes and starts the ticket screen with
        // ACTION_SHOW_COMMENT.
        until("rated", comment::isFinishing);
        Intent shown = shadowOf(comment).getNextStartedActivity();
        assertEquals(RegularBusTicketActivity.ACTION_SHOW_COMMENT, shown.getAction());
        shown(start(TicketHistoryActivity.class), "已评价");
    }

    @Test
    public void theBusPositionShowsOnceTheBusIsOut() throws Exception {
        signIn("13800000000", "123456");
        Activity ticket = boughtFromBalance();
        menu(ticket, R.id.action_show_location);
        Activity early = next(ticket);
        // Just after buying, the departure is still ahead, so the location screen refuses with a
        // toast and shows 未发车.
        until("the refusal", () -> "车辆尚未发车，发车前30分钟可查看位置".equals(ShadowToast.getTextOfLatestToast()));
        shown(early, "未发车");
        early.finish();
        pass(100);

        // Five minutes after departure, the location screen must show the bus's position.
        after(ticket(ticket), 5 * 60);
        menu(ticket, R.id.action_show_location);
        Activity out = next(ticket);
        shown(out, "当前位置");
        TextView where = (TextView) out.findViewById(R.id.current_locaiton_description);
        assertTrue(where.isShown() && where.getText().toString().endsWith("途中"));
        assertTrue(((TextView) out.findViewById(R.id.pre_current_station)).getText().toString().startsWith("下一站："));
        assertNotNull(text(out, "展开"));
        // Tapping the header toggle must show the next-station line and switch the label from 展开
        // to 收起.
        tap(out, R.id.overlay_status_header_toggle);
        assertTrue(out.findViewById(R.id.pre_current_station).isShown() && text(out, "收起") != null);
    }

    @Test
    public void ridesAreListedInTheHistory() throws Exception {
        signIn("13800000000", "123456");
        RegularBusTicket bought = ticket(boughtFromBalance());
        Activity before = start(TicketHistoryActivity.class);
        // Before the clock moves the history is empty; only three hours past departure does the
        // bought ticket appear.
        shown(before, "暂无历史车票");
        after(bought, 3 * 3600);
        Activity history = start(TicketHistoryActivity.class);
        shown(history, bought.getPathName());
        shown(history, "待评价");
    }

    @Test
    public void aVoteIsCastAndTheCustomPathKept() throws Exception {
        Activity anonymous = start(RegularBusActivity.class);
        tap(anonymous, "投票线路");
        // Opening a vote line and voting without a session must lead to the login screen.
        tapRow(anonymous, "西二旗 - 亦庄");
        Activity line = next(anonymous);
        tap(line.findViewById(R.id.vote_btn));
        assertEquals(UserLoginActivity.class.getName(), shadowOf(line).getNextStartedActivity().getComponent().getClassName());

        signIn("13800000000", "123456");
        Activity buses = start(RegularBusActivity.class);
        tap(buses, "投票线路");
        tapRow(buses, "西二旗 - 亦庄");
        Activity vote = next(buses);
        shown(vote, "亦庄文化园");
        for (int box : new int[] {R.id.departure_container, R.id.destination_container}) {
            ViewGroup stations = (ViewGroup) vote.findViewById(box);
            for (int k = 1; k < stations.getChildCount(); k++) {
                Rect above = new Rect();
                Rect below = new Rect();
                // getHitRect gives each station's box in its parent's coordinates, and
                // neighbouring boxes must not intersect.
                stations.getChildAt(k - 1).getHitRect(above);
                stations.getChildAt(k).getHitRect(below);
                assertFalse(texts(stations) + " drawn over each other", Rect.intersects(above, below));
            }
        }
        assertNotNull(((ButtonFloat) vote.findViewById(R.id.vote_btn)).getIcon().getDrawable());
        int word = ((TextView) find(vote.findViewById(R.id.vote_btn), "投票")).getCurrentTextColor();
        // The label's text colour is compared with the accent_material_dark colour and must reach
        // at least 4.5 to 1.
        double contrast = contrast(word, context.getResources().getColor(R.color.accent_material_dark));
        assertTrue("投票 on its teal: " + contrast + ":1", contrast >= 4.5);
        tap(vote.findViewById(R.id.vote_btn));
        // After voting, tapping a station must open a screen titled with that station's name.
        pass(1000);
        tap(vote, "亦庄文化园");
        assertEquals("亦庄文化园", ((android.support.v7.app.AppCompatActivity) next(vote)).getSupportActionBar().getTitle());
        Activity again = start(RegularBusActivity.class);
        tap(again, "投票线路");
        // The reopened list must now show two voted lines: the one voted before and this one.
        until("both votes", () -> count(again.getWindow().getDecorView(), "已投票") == 2);

        tap(again, "发起定制");
        Activity custom = next(again);
        assertTrue(custom instanceof CustomPathActivity);
        EditText departure = (EditText) custom.findViewById(R.id.departure);
        until("the path loaded", departure::isEnabled);
        // Tapping departure opens a place editor in the container; its EditText fills with a
        // located place, which is kept for the check at the end.
        tap(departure);
        pass(300);
        EditText place = first(custom.findViewById(R.id.container), EditText.class);
        until("the located place", () -> place.getText().length() > 0);
        String located = place.getText().toString();
        // android.R.id.home leaves the place editor and returns to the path form.
        menu(custom, android.R.id.home);
        pass(300);
        tap(custom.findViewById(R.id.destination));
        pass(300);
        EditText office = first(custom.findViewById(R.id.container), EditText.class);
        until("the located place", () -> office.getText().length() > 0);
        type(office, "中关村软件园");
        menu(custom, android.R.id.home);
        pass(300);
        // After saving, a fresh CustomPathActivity must show both places, so the path was stored
        // rather than only held on screen.
        menu(custom, R.id.action_save);
        until("saved", () -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        Activity reopened = start(CustomPathActivity.class);
        shown(reopened, "中关村软件园");
        shown(reopened, located);
    }

    @Test
    public void aNoonDepartureIsKeptWhenItsPickerIsConfirmedAgain() throws Exception {
        signIn("13800000000", "123456");
        Activity custom = start(CustomPathActivity.class);
        until("the path loaded", custom.findViewById(R.id.departure)::isEnabled);
        // Opens the time picker twice: the first pass sets 12:30 and confirms, and the second
        // confirms without change. The field must still read 12:30.
        for (int k = 0; k < 2; k++) {
            tap(custom.findViewById(R.id.dept_at));
            pass(300);
            android.app.TimePickerDialog picker = (android.app.TimePickerDialog) ShadowDialog.getLatestDialog();
            if (k == 0) {
                picker.updateTime(12, 30);
            }
            tap(picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        }
        assertEquals("12:30", ((TextView) custom.findViewById(R.id.dept_at)).getText().toString());
    }

    @Test
    public void aCustomPathKeepsItsEditsWhenTheUserComesBack() throws Exception {
        signIn("13800000000", "123456");
        Activity custom = start(CustomPathActivity.class);
        until("the path loaded", () -> custom.findViewById(R.id.departure).isEnabled());
        tap(custom.findViewById(R.id.departure));
        pass(300);
        EditText place = first(custom.findViewById(R.id.container), EditText.class);
        until("the located place", () -> place.getText().length() > 0);
        type(place, "中关村软件园");
        menu(custom, android.R.id.home);
        pass(300);
        // Starting and finishing another activity pauses and resumes the custom path screen, and
        // the typed departure must survive that.
        start(Activity.class).finish();
        pass(1500);
        assertEquals("中关村软件园", ((EditText) custom.findViewById(R.id.departure)).getText().toString());
    }

    @Test
    public void aShuttleDayTicketIsBoughtFromTheBalance() throws Exception {
        signIn("13900000000", "654321");
        Activity broke = start(ShuttleBusListActivity.class);
        View buyButton = broke.findViewById(R.id.buy_ticket_button);
        until("the buy button", buyButton::isShown);
        View paths = broke.findViewById(R.id.shuttle_bus_list);
        int[] list = new int[2];
        int[] bar = new int[2];
        paths.getLocationInWindow(list);
        buyButton.getLocationInWindow(bar);
        // The bar's bottom must equal the window's height, and the list must end at or above the
        // bar's top. For example, a bar 100 high in an 800 window passes only when its top is at
        // 700.
        assertEquals("购票 bar not at the bottom", broke.getWindow().getDecorView().getHeight(), bar[1] + buyButton.getHeight());
        assertTrue("购票 bar over the paths", list[1] + paths.getHeight() <= bar[1]);
        tap(buyButton);
        assertTrue(dialogTexts().contains("将从余额支付2元购买班车票"));
        tap(((MaterialDialog) ShadowDialog.getLatestDialog()).getPositiveButton());
        // The second account cannot pay the fare named in the dialog, so a toast refuses it.
        until("the refusal", () -> "余额不足，请先充值".equals(ShadowToast.getTextOfLatestToast()));

        signIn("13800000000", "123456");
        Activity shuttles = start(ShuttleBusListActivity.class);
        shown(shuttles, "阜通地铁站");
        // Exactly two shuttle paths must be listed.
        assertEquals(2, ((ListView) shuttles.findViewById(R.id.shuttle_bus_list)).getAdapter().getCount());
        tapRow(shuttles, "望京地铁站A口");
        Activity picture = next(shuttles);
        // the spinner goes once the picture host answers; a failed load leaves the picture disabled
        until("the path picture", () -> !picture.findViewById(R.id.progress).isShown());
        assertTrue(picture.findViewById(R.id.photoView).isEnabled());
        picture.finish();
        View buy = shuttles.findViewById(R.id.buy_ticket_button);
        until("the buy button", buy::isShown);
        tap(buy);
        tap(((MaterialDialog) ShadowDialog.getLatestDialog()).getPositiveButton());
        shown(shuttles, "2.0");
        // A balance of 50 less the fare of 2 leaves 48.
        assertEquals(48.0, backend.store().balance("13800000000"), 0.001);
    }

    /** The texts of the dialog showing last, or "". */
    private static String dialogTexts() {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        // A missing or hidden latest dialog gives "", so the contains checks that use it simply
        // fail.
        return d == null || !d.isShowing() ? "" : texts(d.getWindow().getDecorView());
    }
}
