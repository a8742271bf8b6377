// Stand-in for Easemob IM 2.x chat.EMChatManager: with no IM server, login fails with an error callback from a background thread, as the SDK does.
package com.easemob.chat;

import com.easemob.EMCallBack;

public class EMChatManager {

    /** EMError: the IM server cannot be reached. */
    public static final int UNABLE_CONNECT_TO_SERVER = -1003;

    private static final EMChatManager INSTANCE = new EMChatManager();

    private EMChatManager() {
    }

    public static EMChatManager getInstance() {
        return INSTANCE;
    }

    public void login(final String username, String password, final EMCallBack callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onError(UNABLE_CONNECT_TO_SERVER, "unable to connect to the IM server");
            }
        }, "EMChatManager-login").start();
    }

    /** Logging out is local and always succeeds. */
    public void logout(final EMCallBack callback) {
        if (callback != null) callback.onSuccess();
    }

    /** The nick is kept on the server, so it cannot be updated. */
    public boolean updateCurrentUserNick(String nick) {
        return false;
    }

    /** Nothing is stored locally without a login. */
    public void loadAllConversations() {
    }
}
