/*
 * Holds one bill line read from JSON: id, title, amount, creation time and a cursor id for paging.
 */
package cn.com.calvelor.www.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A line of the account bill.
 */
public class BillHistoryBean implements Serializable {

    private String id;
    private String title;
    private double amount;
    @SerializedName("created_at")
    private long createdAt;
    /**
     * Read by getCursorId so that the next page of bills can start after this line.
     */
    @SerializedName("cursor_id")
    private long cursorId;

    public long getCursorId() {
        return cursorId;
    }
}
