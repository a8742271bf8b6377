// Stand-in for Umeng feedback model.Reply: one message of a conversation.
package com.umeng.fb.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Reply {

    public static final String TYPE_USER_REPLY = "user_reply";
    public static final String STATUS_NOT_SENT = "not_sent";
    public static final String STATUS_SENDING = "sending";

    public String content;
    public String type;
    public String status;
    public long created_at;

    public Reply(String content, String type, String status, long createdAt) {
        this.content = content;
        this.type = type;
        this.status = status;
        this.created_at = createdAt;
    }

    JSONObject toJson() throws JSONException {
        return new JSONObject().put("content", content).put("type", type).put("status", status)
                .put("created_at", created_at);
    }

    static Reply fromJson(JSONObject json) {
        return new Reply(json.optString("content"), json.optString("type"), json.optString("status"),
                json.optLong("created_at"));
    }
}
