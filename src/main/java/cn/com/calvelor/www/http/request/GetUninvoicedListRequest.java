/*
 * Gson body with the keys timestamp, cursor_id and is_next. The int flag is already named is_next
 * in Java, so it needs no annotation.
 */
package cn.com.calvelor.www.http.request;

import com.google.gson.annotations.SerializedName;

public class GetUninvoicedListRequest {

    private long timestamp;
    @SerializedName("cursor_id")
    private long cursorId;
    private int is_next;

    public GetUninvoicedListRequest(long timestamp, long cursorId, int is_next) {
        this.timestamp = timestamp;
        this.cursorId = cursorId;
        this.is_next = is_next;
    }
}
