// Stand-in for Easemob IM 2.x chat.EMGroup: a chat group.
package com.easemob.chat;

public class EMGroup {

    private final String groupId;
    private String groupName;

    public EMGroup(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }
}
