// Stand-in for Umeng feedback 4.x FeedbackAgent: the conversations kept on the device.
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.UserInfo;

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

    /** The user info kept on the device (the older LoginUtils fills its contact), or null. */
    public UserInfo getUserInfo() {
        return UserInfo.load(context);
    }

    public void setUserInfo(UserInfo info) {
        UserInfo.save(context, info);
    }

    /** With no feedback server the info stays on the device: reports false, as the SDK does on a failed upload. */
    public boolean updateUserInfo() {
        return false;
    }
}
