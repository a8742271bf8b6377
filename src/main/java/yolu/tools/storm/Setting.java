/*
 * Key-value settings contract with typed getters that each take a default value, matching setters,
 * string-list storage with its own clear operation, and getAll for reading every stored entry at
 * once.
 */
package yolu.tools.storm;

import java.util.ArrayList;
import java.util.Map;

public interface Setting {

    boolean getBoolean(String key, boolean defaultValue);

    void setBoolean(String key, boolean value);

    int getInt(String key, int defaultValue);

    void setInt(String key, int value);

    long getLong(String key, long defaultValue);

    void setLong(String key, long value);

    String getString(String key, String defaultValue);

    void setString(String key, String value);

    ArrayList<String> getStringList(String key, ArrayList<String> defaultList);

    void setStringList(String key, ArrayList<String> list);

    void clearStringList(String key);

    Map<String, ?> getAll();
}
