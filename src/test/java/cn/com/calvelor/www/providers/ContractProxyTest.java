/*
 * Adds one contract through ContractProxy, which is built on the application context, then updates
 * it with a record whose uid is null and reads it back. The check is that the update rewrote the
 * value while the stored uid stayed as first added.
 */
package cn.com.calvelor.www.providers;

import static org.junit.Assert.assertEquals;

import cn.com.calvelor.www.providers.proxy.ContractProxy;
import cn.com.calvelor.www.providers.vo.ContractVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Bus contracts kept on the device through the manifest's content provider, for showing tickets offline. */
@RunWith(RobolectricTestRunner.class)
public class ContractProxyTest {

    /**
     * Every record shares contract id c1 and category and status 0, so records differ only in uid
     * and value.
     */
    private static ContractVo contract(String uid, String value) {
        ContractVo vo = new ContractVo();
        vo.setUid(uid);
        vo.setContractid("c1");
        vo.setCategory(0);
        vo.setStatus(0);
        vo.setValue(value);
        return vo;
    }

    @Test
    public void anUpdateForAnyUidRewritesTheContractAndKeepsItsUid() {
        ContractProxy proxy = new ContractProxy(RuntimeEnvironment.getApplication());
        proxy.add(contract("u1", "{\"seat\":\"1A\"}"));

        // The update carries a null uid: the value must change while the uid stays u1.
        proxy.update(contract(null, "{\"seat\":\"2B\"}"));

        // The lookup passes null uid and value; the row returned is the one added above.
        ContractVo row = proxy.find(contract(null, null));
        assertEquals("{\"seat\":\"2B\"}", row.getValue());
        assertEquals("u1", row.getUid());
    }
}
