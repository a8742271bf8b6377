// Stand-in for Umeng feedback model.UserInfo: the user's contact map, kept in the "umeng_feedback_user_info" preferences.
package com.umeng.fb.model;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class UserInfo {

    private static final String PREFS_NAME = "umeng_feedback_user_info";

    private Map<String, String> contact;

    public Map<String, String> getContact() {
        return contact;
    }

    public void setContact(Map<String, String> contact) {
        this.contact = contact;
    }

    static SharedPreferences store(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static UserInfo load(Context context) {
        Map<String, ?> all = store(context).getAll();
        if (all.isEmpty()) return null;
        UserInfo info = new UserInfo();
        info.contact = new HashMap<>();
        for (Map.Entry<String, ?> entry : all.entrySet()) {
            info.contact.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return info;
    }

    public static void save(Context context, UserInfo info) {
        SharedPreferences.Editor editor = store(context).edit().clear();
        if (info != null && info.contact != null) {
            for (Map.Entry<String, String> entry : info.contact.entrySet()) {
                editor.putString(entry.getKey(), entry.getValue());
            }
        }
        editor.apply();
    }
}
