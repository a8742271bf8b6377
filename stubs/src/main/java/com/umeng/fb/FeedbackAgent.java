// Stand-in for Umeng feedback 4.x FeedbackAgent: the conversations kept on the device.
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class FeedbackAgent {

    private final Context context;

    public FeedbackAgent(Context context) {
        this.context = context;
    }

    public List<String> getAllConversationIds() {
        return new ArrayList<>(Conversation.store(context).getAll().keySet());
    }

    public Conversation getConversationById(String id) {
        return Conversation.load(context, id);
    }
}
