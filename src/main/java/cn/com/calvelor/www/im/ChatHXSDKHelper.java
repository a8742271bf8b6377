package cn.com.calvelor.www.im;

import cn.com.calvelor.www.im.applib.controller.HXSDKHelper;
import cn.com.calvelor.www.im.db.UserDao;
import cn.com.calvelor.www.im.domain.User;

import com.easemob.EMCallBack;

import java.util.Map;

/**
 * The app's IM helper. Besides the session it keeps the contact list (the fixed "new friends" and
 * "group chat" entries), in memory and, through UserDao, in the database.
 */
public class ChatHXSDKHelper extends HXSDKHelper {

    /**
     * Tag of the main screen's current tab.
     */
    private static String tabId;

    private Map<String, User> contactList;

    public static ChatHXSDKHelper getInstance() {
        return (ChatHXSDKHelper) HXSDKHelper.getInstance();
    }

    public static void setTabId(String tabId) {
        ChatHXSDKHelper.tabId = tabId;
    }

    /**
     * Read from the database on first use once the helper is initialised.
     */
    public Map<String, User> getContactList() {
        if (contactList == null && appContext != null) {
            contactList = new UserDao(appContext).getContactList();
        }
        return contactList;
    }

    public void setContactList(Map<String, User> contactList) {
        this.contactList = contactList;
    }

    @Override
    public void logout(EMCallBack callback) {
        contactList = null;
        super.logout(callback);
    }
}
