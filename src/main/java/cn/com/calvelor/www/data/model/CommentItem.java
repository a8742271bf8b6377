package cn.com.calvelor.www.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A thing a ride can be rated on, with the score given.
 */
public class CommentItem implements Serializable {

    private String key;
    private String name;
    private int score;
    @SerializedName("comment_item")
    private CommentItem commentItem;
}
