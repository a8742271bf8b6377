/*
 * Exercises StationProxy with stations that share uid, line and category and differ only in type
 * and value. One case calls updateData three times and expects an insert where no row matches and
 * a rewrite where one does. The other adds rows directly and expects each queried row to carry its
 * own type. Both cases query with type 0 yet expect both rows back, in the order they were
 * written.
 */
package cn.com.calvelor.www.providers;

import static org.junit.Assert.assertEquals;

import cn.com.calvelor.www.providers.proxy.StationProxy;
import cn.com.calvelor.www.providers.vo.StationVo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Offline stations kept through the manifest's content provider (shuttle.content_provider). */
@RunWith(RobolectricTestRunner.class)
public class StationProxyTest {

    /**
     * uid u1, line L7 and category 1 are fixed, so only type and value vary between rows.
     */
    private static StationVo station(int type, String value) {
        StationVo vo = new StationVo();
        vo.setUid("u1");
        vo.setLineId("L7");
        vo.setCategory(1);
        vo.setType(type);
        vo.setValue(value);
        return vo;
    }

    @Test
    public void updateInsertsWhenMissingAndRewritesTheValueOtherwise() {
        StationProxy proxy = new StationProxy(RuntimeEnvironment.getApplication());
        proxy.updateData(station(0, "{\"name\":\"A\"}"));
        // Same type as the previous call, so the existing row's value is rewritten from A to B and
        // no second type-0 row is added.
        proxy.updateData(station(0, "{\"name\":\"B\"}"));
        // A new type matches no row, so it is inserted, making two rows in all.
        proxy.updateData(station(1, "{\"name\":\"C\"}"));

        // The query asks for type 0, yet the type-1 row comes back too, so rows are matched here
        // without their type.
        List<StationVo> rows = proxy.queryData(station(0, null));
        assertEquals(2, rows.size());
        assertEquals("{\"name\":\"B\"}", rows.get(0).getValue());
        assertEquals("{\"name\":\"C\"}", rows.get(1).getValue());
    }

    @Test
    public void queryGivesEachRowItsOwnType() {
        StationProxy proxy = new StationProxy(RuntimeEnvironment.getApplication());
        proxy.addData(station(0, "{\"name\":\"A\"}"));
        proxy.addData(station(1, "{\"name\":\"C\"}"));

        List<StationVo> rows = proxy.queryData(station(0, null));
        assertEquals(2, rows.size());
        assertEquals("{\"name\":\"A\"}", rows.get(0).getValue());
        // Each row's type must come from that row, not from the type 0 used in the query.
        assertEquals(0, rows.get(0).getType());
        assertEquals("{\"name\":\"C\"}", rows.get(1).getValue());
        assertEquals(1, rows.get(1).getType());
    }
}
