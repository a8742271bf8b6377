/*
 * Gson response carrying a timestamp and a coupons array. Both keys match the field names, and if
 * the array is absent the getter returns null.
 */
package cn.com.calvelor.www.http.response;

import cn.com.calvelor.www.data.model.CouponBean;
import cn.com.calvelor.www.data.remote.DataResponse;

import java.util.List;

public class CouponsResponse extends DataResponse {

    private long timestamp;
    private List<CouponBean> coupons;

    public long getTimestamp() {
        return timestamp;
    }

    public List<CouponBean> getCoupons() {
        return coupons;
    }
}
