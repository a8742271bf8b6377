// Stand-in for Easemob IM 2.x chat.EMGroupManager: local groups in memory; fetching from the server fails with an error callback.
package com.easemob.chat;

import com.easemob.EMValueCallBack;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMGroupManager {

    private static final EMGroupManager INSTANCE = new EMGroupManager();

    private final Map<String, EMGroup> localGroups = new LinkedHashMap<>();

    private EMGroupManager() {
    }

    public static EMGroupManager getInstance() {
        return INSTANCE;
    }

    public void asyncGetGroupsFromServer(final EMValueCallBack<List<EMGroup>> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onError(EMChatManager.UNABLE_CONNECT_TO_SERVER, "unable to connect to the IM server");
            }
        }, "EMGroupManager-groups").start();
    }

    public synchronized void createOrUpdateLocalGroup(EMGroup group) {
        localGroups.put(group.getGroupId(), group);
    }

    /** Groups are already in memory here, so there is nothing to load. */
    public void loadAllGroups() {
    }
}
