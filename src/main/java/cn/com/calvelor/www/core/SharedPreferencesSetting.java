/*
 * Backs the Setting interface with one private SharedPreferences file, committing each write at
 * once, and stores a string list as the text of a JSON array under its key.
 */
package cn.com.calvelor.www.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

import yolu.tools.storm.Setting;

/**
 * Setting kept in the private SharedPreferences file of the given name. String lists are stored
 * as JSON array text.
 */
public class SharedPreferencesSetting implements Setting {

    private final SharedPreferences preferences;

    public SharedPreferencesSetting(Context context, String name) {
        this.preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    @Override
    public void setBoolean(String key, boolean value) {
        // commit writes to disk before returning, on the calling thread; its success flag is not
        // passed on to the caller.
        preferences.edit().putBoolean(key, value).commit();
    }

    @Override
    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    @Override
    public void setInt(String key, int value) {
        preferences.edit().putInt(key, value).commit();
    }

    @Override
    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    @Override
    public void setLong(String key, long value) {
        preferences.edit().putLong(key, value).commit();
    }

    @Override
    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    @Override
    public void setString(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }

    @Override
    public ArrayList<String> getStringList(String key, ArrayList<String> defaultList) {
        String text = preferences.getString(key, null);
        // A missing key and text that is not a JSON array both give back the caller's default
        // list, so a corrupt entry never throws.
        if (text == null) {
            return defaultList;
        }
        try {
            JSONArray array = new JSONArray(text);
            ArrayList<String> list = new ArrayList<String>(array.length());
            for (int i = 0; i < array.length(); i++) {
                // isNull keeps null entries as null, since getString would turn them into the text
                // "null"; e.g. stored ["a",null] reads back as a list of "a" and null.
                list.add(array.isNull(i) ? null : array.getString(i));
            }
            return list;
        } catch (JSONException e) {
            return defaultList;
        }
    }

    @Override
    public void setStringList(String key, ArrayList<String> list) {
        // A null list removes the key, so the next getStringList returns its default.
        if (list == null) {
            clearStringList(key);
            return;
        }
        preferences.edit().putString(key, new JSONArray(list).toString()).commit();
    }

    @Override
    public void clearStringList(String key) {
        preferences.edit().remove(key).commit();
    }

    @Override
    public Map<String, ?> getAll() {
        // List entries appear here as their raw JSON text.
        return preferences.getAll();
    }
}
