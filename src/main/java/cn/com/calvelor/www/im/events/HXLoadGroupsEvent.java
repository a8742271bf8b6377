package cn.com.calvelor.www.im.events;

import com.easemob.chat.EMGroup;

import java.util.List;

/**
 * Result of loading the user's chat groups from the IM server, posted on the app's event bus.
 * groups is null when loading failed.
 */
public class HXLoadGroupsEvent {

    private final boolean success;
    private final List<EMGroup> groups;

    public HXLoadGroupsEvent(boolean success, List<EMGroup> groups) {
        this.success = success;
        this.groups = groups;
    }

    public boolean isSuccess() {
        return success;
    }

    public List<EMGroup> getGroups() {
        return groups;
    }
}
