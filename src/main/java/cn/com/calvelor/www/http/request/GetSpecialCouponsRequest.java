/*
 * Same three fields and JSON keys as GetOrderListRequest: timestamp, cursor_id and is_next, all
 * fixed at construction since there are no setters.
 */
package cn.com.calvelor.www.http.request;

import com.google.gson.annotations.SerializedName;

public class GetSpecialCouponsRequest {

    private long timestamp;
    @SerializedName("cursor_id")
    private long cursorId;
    private int is_next;

    public GetSpecialCouponsRequest(long timestamp, long cursorId, int is_next) {
        this.timestamp = timestamp;
        this.cursorId = cursorId;
        this.is_next = is_next;
    }
}
