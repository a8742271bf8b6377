package cn.com.calvelor.www.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.TestBackend;
import cn.com.calvelor.www.activity.MyProfileItemActivity;
import cn.com.calvelor.www.activity.Steps;
import cn.com.calvelor.www.activity.RealClock;
import cn.com.calvelor.www.features.payment.ShuttlePaymentTool;
import cn.com.calvelor.www.model.PaymentContract;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;

import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Backend;

/** Shuttle lines from the home tile: as a list and on the map, and one line on its own map with its live buses. */
@RunWith(RobolectricTestRunner.class)
public class ShuttleMainFragmentTest {

    private static Backend backend;

    @Rule
    public final RealClock clock = new RealClock();

    private final Context context = RuntimeEnvironment.getApplication();

    /** The run's device clock (RealClock.DeviceTime) is past 08:00: both shuttle lines run (S2 08:00-10:30). */
    @BeforeClass
    public static void backend() {
        backend = TestBackend.fresh();
    }

    /** Bus markers on the map by bus id ("S1-1" ...), with their positions. */
    private static Map<String, String> buses(Activity screen) {
        BaiduMap map = ((MapView) screen.findViewById(R.id.shuttle_map)).getMap();
        Map<String, String> buses = new HashMap<String, String>();
        for (Overlay overlay : map.getOverlays()) {
            if (overlay instanceof Marker && !android.text.TextUtils.isEmpty(((Marker) overlay).getTitle())) {
                buses.put(((Marker) overlay).getTitle(), String.valueOf(((Marker) overlay).getPosition()));
            }
        }
        return buses;
    }

    @Test
    public void homeTileShowsTheLinesAsAListAndOnTheMapWithRouteAndBuses() throws Exception {
        Activity main = Steps.main(context);
        Steps.tap(main.findViewById(R.id.shuttle));
        Activity shuttle = Steps.next(main);
        Steps.pass(1500);
        // the config's shuttle_switch (1) opens the list page
        String list = Steps.describe(shuttle);
        assertTrue(list, list.contains("望京SOHO-望京地铁站 摆渡车") && list.contains("西二旗地铁站-软件园 摆渡车"));

        Steps.tap(shuttle.findViewById(R.id.action_bar_switch_0));
        Steps.pass(2500);
        String card = Steps.describe(shuttle);
        assertTrue(card, card.contains("票价2元") && card.contains("购票"));
        boolean route = false;
        for (Overlay overlay : ((MapView) shuttle.findViewById(R.id.shuttle_map)).getMap().getOverlays()) {
            route |= overlay instanceof Polyline;
        }
        assertTrue(route);
        // S1 runs all day: its buses are on the map, polled without a line id
        assertTrue(buses(shuttle).toString(), buses(shuttle).containsKey("S1-1"));
    }

    @Test
    public void switchingToTheOtherLineOnTheMapLeavesOneRoute() throws Exception {
        Activity shuttle = Steps.openShuttleMap(Steps.main(context));
        // the card of S2, as a swipe on the cards chooses it: its route is searched and drawn
        ((ViewPager) shuttle.findViewById(R.id.shuttle_station_info_pager)).setCurrentItem(1);
        Steps.pass(1500);
        int routes = 0;
        for (Overlay overlay : ((MapView) shuttle.findViewById(R.id.shuttle_map)).getMap().getOverlays()) {
            routes += overlay instanceof Polyline ? 1 : 0;
        }
        assertEquals(1, routes);
    }

    /** The first line of the shuttle list, opened on its own map. */
    private static Activity lineMap(Activity main) throws Exception {
        Steps.tap(main.findViewById(R.id.shuttle));
        Activity shuttle = Steps.next(main);
        Steps.pass(1500);
        Steps.tap(shuttle.findViewById(R.id.item_container));
        Activity line = Steps.next(shuttle);
        Steps.pass(1500);
        return line;
    }

    @Test
    public void aLineOpensOnItsOwnMapAndItsBusesMoveWithEachPoll() throws Exception {
        Activity line = lineMap(Steps.main(context));
        assertEquals(MyProfileItemActivity.class, line.getClass());
        assertEquals("S1 望京SOHO-望京地铁站 摆渡车", line.getTitle().toString());
        Map<String, String> before = buses(line);
        assertTrue(before.toString(), before.containsKey("S1-1"));
        for (String bus : before.keySet()) {
            assertTrue(bus, bus.startsWith("S1-"));
        }

        backend.store().advance(60000);
        Steps.pass(3500);
        assertNotEquals(before.get("S1-1"), buses(line).get("S1-1"));
    }

    private static String contractId(Activity pay) {
        return ((PaymentContract) pay.getIntent().getSerializableExtra("PaymentContract")).getContract().getContractId();
    }

    /** Buys the screen's line, leaves the payment unpaid, buys again and takes "去支付": the unpaid order's payment opens. */
    private static void unpaidOrderGoesToPayment(Activity screen) throws Exception {
        Steps.tap(screen.findViewById(R.id.shuttle_to_buy));
        Steps.pass(1500);
        Activity pay = Steps.next(screen);
        String unpaid = contractId(pay);
        Steps.menu(pay, android.R.id.home);
        pay.finish();
        Steps.tap(screen.findViewById(R.id.shuttle_to_buy));
        Steps.pass(1500);
        assertTrue(Steps.dialog(), Steps.dialog().contains("您有未支付的摆渡车订单"));
        Steps.answerDialog(true);
        Steps.pass(1500);
        Activity again = Steps.next(screen);
        assertEquals(ShuttlePaymentTool.class, again.getClass());
        assertEquals(unpaid, contractId(again));
    }

    @Test
    public void goingToPayAnUnpaidOrderFromTheShuttleMapOpensItsPayment() throws Exception {
        unpaidOrderGoesToPayment(Steps.openShuttleMap(Steps.homeTab(Steps.signedIn(context, "13800000000", "123456"))));
    }

    @Test
    public void goingToPayAnUnpaidOrderFromALinesOwnMapOpensItsPayment() throws Exception {
        unpaidOrderGoesToPayment(lineMap(Steps.homeTab(Steps.signedIn(context, "13900000000", "654321"))));
    }
}
