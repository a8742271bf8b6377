// Stand-in for Umeng feedback model.Conversation: replies kept in the "umeng_feedback_conversations" preferences; with no feedback server, sync sends nothing and receives nothing.
package com.umeng.fb.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.fb.SyncListener;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Conversation {

    private static final String PREFS_NAME = "umeng_feedback_conversations";

    private final Context context;
    private final String id;
    private final List<Reply> replies = new ArrayList<>();

    private Conversation(Context context, String id) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.id = id;
    }

    public static SharedPreferences store(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** A new, empty conversation under this id (replacing any stored one). */
    public static Conversation newInstance(Context context, String id) {
        Conversation conversation = new Conversation(context, id);
        conversation.save();
        return conversation;
    }

    public static Conversation load(Context context, String id) {
        Conversation conversation = new Conversation(context, id);
        String json = store(context).getString(id, null);
        if (json != null) {
            try {
                JSONArray array = new JSONArray(json);
                for (int i = 0; i < array.length(); i++) {
                    conversation.replies.add(Reply.fromJson(array.getJSONObject(i)));
                }
            } catch (JSONException ignored) {
                // an unreadable entry counts as an empty conversation
            }
        }
        return conversation;
    }

    public List<Reply> getReplyList() {
        return replies;
    }

    public void addUserReply(String content) {
        replies.add(new Reply(content, Reply.TYPE_USER_REPLY, Reply.STATUS_NOT_SENT, System.currentTimeMillis()));
        save();
    }

    /** The server cannot be reached: unsent replies stay "not_sent", and both callbacks get empty lists on the main thread. */
    public void sync(final SyncListener listener) {
        for (Reply reply : replies) {
            if (Reply.STATUS_SENDING.equals(reply.status)) reply.status = Reply.STATUS_NOT_SENT;
        }
        save();
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSendUserReply(Collections.<Reply>emptyList());
                listener.onReceiveDevReply(Collections.<Reply>emptyList());
            }
        });
    }

    private void save() {
        JSONArray array = new JSONArray();
        try {
            for (Reply reply : replies) array.put(reply.toJson());
        } catch (JSONException ignored) {
            // the fields are plain strings and numbers
        }
        store(context).edit().putString(id, array.toString()).apply();
    }
}
