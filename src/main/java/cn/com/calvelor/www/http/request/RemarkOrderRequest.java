package cn.com.calvelor.www.http.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A rating of a finished taxi order: score, chosen tag names and a comment.
 */
public class RemarkOrderRequest {

    @SerializedName("order_id")
    private String orderId;
    private int score;
    private List<String> tags;
    private String comment;

    public RemarkOrderRequest(String orderId, int score, List<String> tags, String comment) {
        this.orderId = orderId;
        this.score = score;
        this.tags = tags;
        this.comment = comment;
    }
}
