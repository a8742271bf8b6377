/*
 * Gson body of a timestamp, a cursor and an integer flag. cursorId goes out as cursor_id, while
 * timestamp and is_next keep their field names as keys.
 */
package cn.com.calvelor.www.http.request;

import com.google.gson.annotations.SerializedName;

public class GetOrderListRequest {

    private long timestamp;
    @SerializedName("cursor_id")
    private long cursorId;
    private int is_next;

    public GetOrderListRequest(long timestamp, long cursorId, int is_next) {
        this.timestamp = timestamp;
        this.cursorId = cursorId;
        this.is_next = is_next;
    }
}
