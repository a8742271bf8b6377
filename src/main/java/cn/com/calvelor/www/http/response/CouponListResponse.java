/*
 * Coupon list reply: the coupons and a server timestamp, read from the keys coupons and timestamp.
 */
package cn.com.calvelor.www.http.response;

import cn.com.calvelor.www.data.model.CouponBean;
import cn.com.calvelor.www.data.remote.DataResponse;

import java.util.List;

public class CouponListResponse extends DataResponse {

    private List<CouponBean> coupons;
    private long timestamp;

    public List<CouponBean> getCoupons() {
        return coupons;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
