package cn.com.calvelor.www.data.local;

import android.content.Context;
import android.content.SharedPreferences;

import cn.com.calvelor.www.di.ContextLife;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Small values of the newer screens (session ids, last phone, tips shown, list timestamps), kept
 * in one preferences file.
 */
@Singleton
public class PreferencesHelper {

    public static final String PREF_FILE_NAME = "normenex_pref_file";

    private SharedPreferences preferences;

    @Inject
    public PreferencesHelper(@ContextLife Context context) {
        preferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
    }

    public void setBoolValue(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    /**
     * Null when the key was never set or was cleared.
     */
    public String getStringValue(String key) {
        return preferences.getString(key, null);
    }

    public void setStringValue(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public long getLongValue(String key) {
        return preferences.getLong(key, 0L);
    }

    public void setLongValue(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
