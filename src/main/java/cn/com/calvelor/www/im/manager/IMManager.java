package cn.com.calvelor.www.im.manager;

import android.content.Context;

import cn.com.calvelor.www.core.NormenexApi;
import cn.com.calvelor.www.im.ChatApplication;
import cn.com.calvelor.www.im.ChatHXSDKHelper;
import cn.com.calvelor.www.im.events.HXLoadGroupsEvent;
import cn.com.calvelor.www.im.events.HXLogoutEvent;
import cn.com.calvelor.www.manager.JsonManager;

import com.easemob.chat.EMGroup;
import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The app's entry to IM group chat (Easemob, through ChatApplication). The IM account is the
 * app account: user name and password are both the uid. A user is put into a line's chat group by
 * the server when buying a ticket; the app then only reloads its group list. The last loaded list
 * is kept here for the message screen.
 */
public class IMManager {

    private Context context;
    private NormenexApi api;
    private EventBus eventBus;
    private JsonManager jsonManager;

    private ChatApplication chatApplication;
    private List<EMGroup> groups = new ArrayList<>();

    /**
     * Must be built on the main thread: ChatApplication posts its results through a handler of
     * the thread that creates it.
     */
    public IMManager(Context context, NormenexApi api, EventBus eventBus, JsonManager jsonManager) {
        this.context = context.getApplicationContext();
        this.api = api;
        this.eventBus = eventBus;
        this.jsonManager = jsonManager;
        chatApplication = ChatApplication.newInstance(this.context);
        chatApplication.onCreate();
        eventBus.register(this);
    }

    /**
     * Logs in to IM after the app login; nothing happens when that IM session is already open.
     * The group list is loaded once the login succeeds.
     */
    public void userLoginedEvent(String userId, String password) {
        chatApplication.login(userId, password);
    }

    public void userLogoutedEvent() {
        groups = new ArrayList<>();
        if (ChatHXSDKHelper.getInstance().isLogined()) {
            chatApplication.logout();
        }
    }

    /**
     * Reloads the group list from the IM server; the result comes as HXLoadGroupsEvent. Without an
     * IM session there is nothing to load.
     */
    public void loadGroups() {
        if (ChatHXSDKHelper.getInstance().isLogined()) {
            chatApplication.loadGroupsFromServer();
        }
    }

    /**
     * groupId is the chat group the server has just put the user in (chat_group_id of a paid
     * order); reloading the list brings it in.
     */
    public void joinGroup(String groupId) {
        if (groupId != null && groupId.length() > 0) {
            loadGroups();
        }
    }

    public boolean isLogined() {
        return ChatHXSDKHelper.getInstance().isLogined();
    }

    /**
     * The group list of the last successful load; empty before one and after logout.
     */
    public List<EMGroup> getGroups() {
        return Collections.unmodifiableList(groups);
    }

    @Subscribe
    public void onEvent(HXLoadGroupsEvent event) {
        if (event.isSuccess() && event.getGroups() != null) {
            groups = new ArrayList<>(event.getGroups());
        }
    }

    @Subscribe
    public void onEvent(HXLogoutEvent event) {
        groups = new ArrayList<>();
    }
}
