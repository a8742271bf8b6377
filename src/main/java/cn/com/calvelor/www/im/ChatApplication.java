/*
 * Holds a process-wide singleton around the IM SDK helper. It stores credentials and simple
 * preferences, logs in and out, and loads groups after login. newInstance(context) must run first,
 * then onCreate to initialise the SDK; getInstance only returns the stored object. SDK callbacks
 * arrive on other threads, so results are wrapped in HXLoginEvent, HXLoadGroupsEvent or
 * HXLogoutEvent and sent through a Handler with what codes 1, 2 and 3. The Handler posts them on
 * the application's Guava EventBus. A successful login stores the credentials, posts the event,
 * then fetches groups, loads conversations and seeds the contact list.
 */
package cn.com.calvelor.www.im;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.core.NormenexApplication;
import cn.com.calvelor.www.im.db.UserDao;
import cn.com.calvelor.www.im.domain.User;
import cn.com.calvelor.www.im.events.HXLoadGroupsEvent;
import cn.com.calvelor.www.im.events.HXLoginEvent;
import cn.com.calvelor.www.im.events.HXLogoutEvent;

import com.easemob.EMCallBack;
import com.easemob.EMValueCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.google.common.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import yolu.tools.log.L;

public class ChatApplication  {
    /**
     * Set by the constructor and used by the handler, the login runnable and initContactList; null
     * until newInstance runs.
     */
    public static Context applicationContext;
    private static ChatApplication instance;

    /**
     * Created when the class loads, so it exists before newInstance. All credential, contact and
     * logout calls go through it.
     */
    public static ChatHXSDKHelper hxSDKHelper = new ChatHXSDKHelper();
    public static String currentUserNick = "";

    private SharedPreferences preferences;
    public final String PREF_USERNAME = "username";

    private Handler handler;

    private ChatApplication(Context context){
        // The no-argument Handler binds to the looper of the thread that calls newInstance, so
        // that thread needs a looper. Events are then posted on it regardless of which SDK thread
        // produced them.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Requires the application context to be a NormenexApplication. what 1 is login, 2
                // is groups, 3 is logout; any other code is dropped.
                EventBus bus = ((NormenexApplication)applicationContext.getApplicationContext()).getEventBus();
                if(msg.what == 1){
                    bus.post((HXLoginEvent)msg.obj);
                }else if(msg.what == 2){
                    bus.post((HXLoadGroupsEvent)msg.obj);
                }else if(msg.what == 3){
                    bus.post((HXLogoutEvent)msg.obj);
                }
            }
        };
        applicationContext = context.getApplicationContext();
        preferences = applicationContext.getSharedPreferences("HXparameter", Context.MODE_PRIVATE);
    }

    public boolean onCreate() {
        //初始化sdk
        if (hxSDKHelper.onInit(applicationContext)) {
            return true;
        }
        return false;
    }

    public void putInt(String key , int value){
        // commit writes synchronously, so each put blocks the calling thread until the preferences
        // file is saved.
        preferences.edit().putInt(key, value).commit();
    }

    public void putBoolean(String key , boolean value){
        preferences.edit().putBoolean(key, value).commit();
    }

    public void putString(String key, String value){
        preferences.edit().putString(key, value).commit();
    }

    public boolean getBoolean(String key){
        // Missing keys read as false, 0 or null respectively.
        return preferences.getBoolean(key, false);
    }

    public int getInt(String key){
        return preferences.getInt(key, 0);
    }

    public String getString(String key){
        return  preferences.getString(key, null);
    }


    /**
     * Only the first call builds the object; contexts passed later are ignored.
     */
    public static ChatApplication newInstance(Context context){
        if (instance == null){
            instance = new ChatApplication(context);
        }
        return instance;
    }

    /**
     * Before newInstance this logs an explanatory message and returns null. The exception is only
     * created to be logged, never thrown to the caller.
     */
    public static ChatApplication getInstance(){
        if (instance == null){
            try {
                throw new Exception("调用该方法之前需要利用newInstance(Context context)方法初始化该对象");
            } catch (Exception e) {
                L.get().d(e.toString());
            }
        }
        return instance;
    }
    /**
     * 获取内存中好友user list
     */
    public Map<String, User> getContactList() {
        return hxSDKHelper.getContactList();
    }

    /**
     * 设置好友user list到内存中
     *
     * @param contactList
     */
    public void setContactList(Map<String, User> contactList) {
        hxSDKHelper.setContactList(contactList);
    }

    /**
     * 获取当前登陆用户名
     */
    public String getUserName() {
        return hxSDKHelper.getHXId();
    }

    /**
     * 获取密码
     */
    public String getPassword() {
        return hxSDKHelper.getPassword();
    }

    /**
     * 设置用户名
     *
     * @param username
     */
    public void setUserName(String username) {
        hxSDKHelper.setHXId(username);
    }

    /**
     * 设置密码
     *
     * @param pwd
     */
    public void setPassword(String pwd) {
        hxSDKHelper.setPassword(pwd);
    }

    /**
     * 退出登录
     */
    public void logout() {
        // Sends HXLogoutEvent(true) on success or HXLogoutEvent(false) on error, both with what 3.
        hxSDKHelper.logout(new EMCallBack() {
            @Override
            public void onProgress(int code, String message) {

            }

            @Override
            public void onSuccess() {
                Message msg = handler.obtainMessage();
                msg.what = 3;
                msg.obj = new HXLogoutEvent(true);
                handler.sendMessage(msg);
            }

            @Override
            public void onError(int code, String message) {
                Message msg = handler.obtainMessage();
                msg.what = 3;
                msg.obj = new HXLogoutEvent(false);
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Passes the caller's callback straight to the helper; no event is posted.
     */
    public void logout(EMCallBack cb) {
        hxSDKHelper.logout(cb);
    }

    public void conflicted(){
        hxSDKHelper.onConnectionConflict();
    }

    /**
     * 环信登录
     */
    public void login(String userId, String password){
        // Does nothing if either argument is null. It logs in only when the id or password differs
        // from the saved ones, or the helper reports no login. For example, the same id and
        // password while logged in produce no call and no event.
        if(userId != null && password != null){
            String savedUerId = hxSDKHelper.getHXId();
            String savedPassword = hxSDKHelper.getPassword();
            if (!userId.equals(savedUerId)
                    || !password.equals(savedPassword)
                    || !ChatHXSDKHelper.getInstance().isLogined()) {
                // Posting with 0 delay makes the login run on a later pass of the calling thread's
                // looper instead of inside this call.
                Handler h  = new Handler();
                h.postDelayed(new ChatApplication.LoginCallback(applicationContext,h,userId,password),0);
            }
        }
    }

    /**
     * Serves as both the posted Runnable that starts the login and the SDK callback that receives
     * its result.
     */
    class LoginCallback implements EMCallBack, Runnable{
        private Context context;
        private Handler handler;
        int attempts = 0;
        private String username;
        private String password;
        private LoginCallback(Context context, Handler handler, String username, String password) {
            this.context = context;
            this.handler = handler;
            this.username = username;
            this.password = password;
        }

        @Override
        public void run() {
            EMChatManager.getInstance().login(username, password, this);
        }

        @Override
        public void onSuccess() {
            // Drops any still-pending post of this runnable on its handler.
            handler.removeCallbacks(this);
            ChatApplication.this.putBoolean("conflict", true);
            // Saving the credentials in the helper lets a later login() with the same ones be
            // skipped.
            ChatApplication.this.setUserName(username);
            ChatApplication.this.setPassword(password);
            HXLoginEvent event = new HXLoginEvent(true, username, password);
            Message msg = ChatApplication.this.handler.obtainMessage();
            msg.obj = event;
            msg.what = 1;
            ChatApplication.this.handler.sendMessage(msg);
            // Group loading starts only after a successful login, after the login event is queued.
            ChatApplication.this.loadGroupsFromServer();
        }

        @Override
        public void onError(int code, String message) {
            L.get().d("=====code="+code+" msg="+message);
            HXLoginEvent event = new HXLoginEvent(false, username, password);
            Message msg = ChatApplication.this.handler.obtainMessage();
            msg.obj = event;
            msg.what = 1;
            ChatApplication.this.handler.sendMessage(msg);
        }

        @Override
        public void onProgress(int progress, String status) {
            L.get().d("====code="+progress+" msg="+status);
        }
    };

    public void changeUserNickname(String nickname){
        if(ChatHXSDKHelper.getInstance().isLogined()){
            if(nickname != null){
                if (!EMChatManager.getInstance().updateCurrentUserNick(nickname.trim())){
                    L.get().d("update current user nick fail");
                }
            }
        }
    }

    public void loadGroupsFromServer(){
        // Asynchronous; the result arrives on an SDK thread, which is why events go through
        // handler.
        EMGroupManager.getInstance().asyncGetGroupsFromServer(new EMValueCallBack() {
            @Override
            public void onSuccess(Object value) {
                // Unchecked cast: the value is assumed to be a List of EMGroup.
                onGroupsFetched((List<EMGroup>) value);
            }
            public void onGroupsFetched(List<EMGroup> groups) {
                // A null list ends here without posting any groups event.
                if(groups == null){
                    return;
                }
                // Writes each fetched group to the local store before loadAllGroups reads them
                // back into memory.
                for (EMGroup group : groups) {
                    EMGroupManager.getInstance().createOrUpdateLocalGroup(group);
                }
                EMGroupManager.getInstance().loadAllGroups();
                EMChatManager.getInstance().loadAllConversations();
                //初始化好友信息
                initContactList();
                HXLoadGroupsEvent event = new HXLoadGroupsEvent(true, groups);
                Message msg = handler.obtainMessage();
                msg.obj = event;
                msg.what = 2;
                handler.sendMessage(msg);
            }

            @Override
            public void onError(int code, String error) {
                // Logs out first, which posts its own logout event, then posts a failed groups
                // event with a null list.
                ChatApplication.getInstance().logout();
                HXLoadGroupsEvent event = new HXLoadGroupsEvent(false, null);
                Message msg = handler.obtainMessage();
                msg.obj = event;
                msg.what = 2;
                handler.sendMessage(msg);

            }
        });
    }

    /**
     * Builds a contact map with only two fixed entries, keyed "item_new_friends" and
     * "item_groups", nicknamed from string resources. It replaces the in-memory contact list with
     * it and saves the same two users through UserDao.
     */
    private void initContactList() {
        Map<String, User> userlist = new HashMap<>();
        // 添加user"申请与通知"
        User Newfriends = new User();
        Newfriends.setUsername("item_new_friends");
        String strChat = ChatApplication.applicationContext.getResources().getString(
                R.string.Application_and_notify);
        Newfriends.setNick(strChat);

        userlist.put("item_new_friends", Newfriends);
        // 添加"群聊"
        User groupUser = new User();
        String strGroup = ChatApplication.applicationContext.getResources().getString(R.string.group_chat);
        groupUser.setUsername("item_groups");
        groupUser.setNick(strGroup);
        groupUser.setHeader("");
        userlist.put("item_groups", groupUser);

        // 存入内存
        ChatApplication.getInstance().setContactList(userlist);
        // 存入db
        UserDao dao = new UserDao(ChatApplication.applicationContext);
        List<User> users = new ArrayList<User>(userlist.values());
        dao.saveContactList(users);
    }
}
