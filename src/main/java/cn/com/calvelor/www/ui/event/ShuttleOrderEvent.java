package cn.com.calvelor.www.ui.event;

import cn.com.calvelor.www.data.model.CommentItem;

import java.util.List;

/**
 * A shuttle ride was reviewed: the contract, the comment and the scores given.
 */
public class ShuttleOrderEvent {

    private String contractId;
    private String comment;
    private List<CommentItem> items;

    public ShuttleOrderEvent(String contractId, String comment, List<CommentItem> items) {
        this.contractId = contractId;
        this.comment = comment;
        this.items = items;
    }
}
