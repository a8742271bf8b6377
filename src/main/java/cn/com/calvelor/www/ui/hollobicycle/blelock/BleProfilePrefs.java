/*
 * Stores typed values for the lock in the private preferences file named by PREFS_NAME, through a
 * lazily created single instance. Each put writes one key and commits immediately. Each get
 * returns a fixed default when the key is absent.
 */
package cn.com.calvelor.www.ui.hollobicycle.blelock;

import android.content.Context;
import android.content.SharedPreferences;

public class BleProfilePrefs {
    private SharedPreferences prefs;
    private static final String PREFS_NAME = "ble_profile";

    private static BleProfilePrefs instance;

    private BleProfilePrefs(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Only the first caller's context is used to open the file; later contexts are ignored.
     */
    public static BleProfilePrefs getInstance(Context context) {
        if (instance == null) {
            instance = new BleProfilePrefs(context);
        }
        return instance;
    }

    public void putString(String key, String val) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, val);
        // commit writes synchronously on the calling thread, and its success result is discarded.
        editor.commit();
    }

    public String getString(String key) {
        // Missing keys read as an empty string here, false from getBoolean and 0 from getInt, so
        // an absent key cannot be told from a stored default.
        String val = prefs.getString(key, "");
        return val;
    }

    public void putBoolean(String key, boolean val) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, val);
        editor.commit();
    }

    public boolean getBoolean(String key) {
        boolean val = prefs.getBoolean(key, false);
        return val;
    }

    public void putInt(String key, int val) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, val);
        editor.commit();
    }

    public int getInt(String key) {
        int val = prefs.getInt(key, 0);
        return val;
    }
}
