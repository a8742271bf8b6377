/*
 * Checks a bus line's detail against the class's backend: its station map and photo pager, its
 * sold-out mark, and booking one day with a chosen seat. Each test signs in with the first seeded
 * account. lineDetail reaches the detail through a trip notice on the message tab rather than
 * through the line list. The sold-out test changes the backend's line status and sets it back in
 * finally, since the other tests of the class book on the same backend.
 */
package cn.com.calvelor.www.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.TestBackend;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A line's detail: its station map and photos, and booking one day with a seat. */
@RunWith(RobolectricTestRunner.class)
public class LineDetailTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Rule
    public final RealClock clock = new RealClock();

    @BeforeClass
    public static void backend() {
        TestBackend.fresh();
    }

    /** Line B1's detail, opened by tapping its trip notice (type 2) among the message tab's notifications. */
    private static Activity lineDetail(Activity main) throws Exception {
        // Tab index 1 is the message tab.
        Steps.tab(main, 1);
        // The notification button lives in the action bar's custom view, not in the tab's content.
        Steps.tap(Steps.actionBarView(main, R.id.im_notification));
        Steps.tap(main, "B1线路因道路施工，龙泽站临时改至龙泽地铁站北口上车。");
        Activity detail = Steps.next(main);
        // The detail loads after the screen opens; its first station's name showing means the line
        // has arrived.
        Steps.until("the line", () -> Steps.text(detail, "回龙观东大街地铁站") != null);
        return detail;
    }

    @Test
    public void theStationMapShowsTheStationsAndTheirPhotos() throws Exception {
        Activity detail = lineDetail(Steps.signedIn(context, "13800000000", "123456"));
        Steps.tap(detail.findViewById(R.id.line_info));
        Activity map = Steps.next(detail);
        int stations = 0;
        // "\\d" matches exactly one digit, so markers with other titles are left out, and a tenth
        // station titled "10" would not be counted.
        for (Overlay overlay : ((MapView) map.findViewById(R.id.station_mapview)).getMap().getOverlays()) {
            // a station's marker is titled with its index
            if (overlay instanceof Marker && ((Marker) overlay).getTitle().matches("\\d")) {
                stations++;
            }
        }
        assertEquals(4, stations);
        // The map's station list labels each station as "index . name".
        assertNotNull(Steps.text(map, "1 . 回龙观东大街地铁站"));

        Steps.tap(map, "站点照片");
        Activity photos = Steps.next(map);
        // The seeded station has one photo, so the pager holds one page.
        assertEquals(1, ((ViewPager) photos.findViewById(R.id.hacky_view_pager)).getAdapter().getCount());
    }

    @Test
    public void aSoldOutLineSaysSoInTheListAndOnItsDetail() throws Exception {
        // Status 1 is shown as sold out; the finally below puts back 0.
        TestBackend.get().store().setLineStatus("L1001", 1);
        try {
            Activity main = Steps.signedIn(context, "13800000000", "123456");
            Steps.tap(Steps.homeTab(main), R.id.bus);
            Activity lines = Steps.next(main);
            Steps.shown(lines, "已售罄"); // once the list is refreshed from the stand-in
            // Finishing the list brings main back on top, where lineDetail taps the message tab.
            lines.finish();
            // The detail reached through the notice shows the same sold-out mark as the list.
            Steps.shown(lineDetail(main), "已售罄");
        } finally {
            TestBackend.get().store().setLineStatus("L1001", 0);
        }
    }

    @Test
    public void aDayIsBookedFromTheLineWithAChosenSeat() throws Exception {
        Activity detail = lineDetail(Steps.signedIn(context, "13800000000", "123456"));
        Steps.tap(detail, "购票");
        Activity booking = Steps.next(detail);
        // The booking screen fills its ride date from the backend; an empty field means it has not
        // answered yet.
        Steps.until("the ride date", () -> ((TextView) booking.findViewById(R.id.ride_date)).length() > 0);

        Steps.tap(booking.findViewById(R.id.my_seate));
        Activity seats = Steps.next(booking);
        Steps.tap(seats, "座位可选");
        // A tapped free seat is locked on the backend, and the rider's name on it shows the lock
        // came back.
        Steps.until("the seat locked", () -> Steps.text(seats, "张晓明") != null);
        Steps.menu(seats, R.id.finish);
        // The chosen seat comes back to the booking screen as row and seat.
        assertEquals("1排A座", ((TextView) booking.findViewById(R.id.my_seate)).getText().toString());

        for (int id : new int[] {R.id.depart_station, R.id.dest_station}) {
            Steps.tap(booking.findViewById(id));
            // Each station field opens a wheel dialog; confirming keeps its first station.
            Steps.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_btn));
        }
        Steps.tap(booking, "预定车票");
        // The payment details showing seat 1 mean the booking was accepted.
        Steps.until("the payment", () -> Steps.text(booking, "座位号：1号") != null);
        // describe as the message puts the screen's texts into a failure.
        assertNotNull(Steps.describe(booking), Steps.text(booking, "上车站：回龙观东大街地铁站"));
        assertNotNull(Steps.describe(booking), Steps.text(booking, "B1  回龙观--中关村"));
    }
}
