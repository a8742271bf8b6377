package cn.com.calvelor.www.ui.taxi;

import static cn.com.calvelor.www.activity.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.TestBackend;
import cn.com.calvelor.www.activity.AppRun;
import cn.com.calvelor.www.activity.RealClock;
import cn.com.calvelor.www.activity.Steps;
import cn.com.calvelor.www.ui.taxi.activity.TaxiMapActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Store;

/** The newer version's taxi screens, each started as the host starts it, signed in first. */
@RunWith(RobolectricTestRunner.class)
public class TaxiTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private Store store;

    @Rule
    public final RealClock clock = new RealClock();

    @Before
    public void backend() {
        store = TestBackend.fresh().store();
        store.setClock(1767225600000L);
    }

    /** On the map: the pick-up and the destination searched and picked, the fare shown; returns the map. */
    private Activity placesPicked() throws Exception {
        Steps.signedIn(context, "13800000000", "123456");
        Activity map = AppRun.start(context, new Intent(context, TaxiMapActivity.class));
        pick(map, R.id.depart_text, "回龙观", "回龙观东大街地铁站");
        pick(map, R.id.dest_text, "龙泽", "龙泽地铁站");
        return map;
    }

    private void pick(Activity map, int field, String typed, String place) throws Exception {
        map.findViewById(field).performClick();
        Activity search = opened(map);
        ((EditText) search.findViewById(R.id.search_key_word_edit)).setText(typed);
        tapText(search, place);
        assertTrue(search.isFinishing());
        shown(map, place);
    }

    @Test
    public void callATaxiFromTwoPickedPlacesShowsTheFareAndPlacesTheOrder() throws Exception {
        Activity map = placesPicked();
        shown(map, "14.70");
        tapText(map, "呼叫确定");
        Activity status = opened(map);
        assertTrue(map.isFinishing());
        shown(status, "正在为您寻找车辆，请您耐心等待。");
    }

    @Test
    public void anOrderIsTakenByADriverAndCanBeCancelled() throws Exception {
        Activity map = placesPicked();
        tapText(map, "呼叫确定");
        Activity status = opened(map);
        shown(status, "等待应答");
        store.advance(60_000);
        shown(status, "司机正在赶来");
        assertTrue(Steps.describe(status), Steps.describe(status).contains("钱师傅 | 京B·T1002"));
        tapText(status, "取消订单");
        until("the order screen closes", status::isFinishing);
    }
}
