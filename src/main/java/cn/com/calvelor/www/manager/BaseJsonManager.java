/*
 * Reads typed values out of an org.json object by key without throwing. Each reader checks the key
 * with has and reads the value. On an absent key or any exception it prints the stack trace and
 * returns a fallback: null for lists and strings, 0 for numbers, false for booleans. Object arrays
 * become typed lists through the Jackson ObjectMapper passed to the constructor.
 */
package cn.com.calvelor.www.manager;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseJsonManager {

    /**
     * Used only by parseJsonArray, to bind each element's JSON text to the requested class.
     */
    ObjectMapper mapper;

    public BaseJsonManager(ObjectMapper mapper) {
        this.mapper = mapper;
    }

    public <T> List<T> parseJsonArray(JSONObject json, String key, Class<T> c) {
        try {
            if (json.has(key)) {
                List<T> list = new ArrayList<T>();
                JSONArray tmpJsonList = json.getJSONArray(key);
                for (int i = 0; i < tmpJsonList.length(); i++) {
                    // A non-object element throws here, outside the inner try, so the outer catch
                    // returns null for the whole list.
                    JSONObject data = tmpJsonList.getJSONObject(i);
                    // A mapping failure only skips that element, so the list can be shorter than
                    // the array: three elements with the middle one unmappable give two.
                    try {
                        T t = mapper.readValue(data.toString(), c);
                        list.add(t);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return list;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public List<String> parseStringArray(JSONObject json, String key) {
        try {
            if (json.has(key)) {
                List<String> list = new ArrayList<String>();
                JSONArray tmpJsonList = json.getJSONArray(key);
                for (int i = 0; i < tmpJsonList.length(); i++) {
                    String tmp = tmpJsonList.getString(i);
                    list.add(tmp);
                }
                return list;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A present key whose value cannot be read as an int gives 0, the same as a missing key, so
     * callers cannot tell the two apart.
     */
    public int parseInt(JSONObject json, String key) {
        try {
            if (json.has(key)) {
                return json.getInt(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public double parseDouble(JSONObject json, String key) {
        try {
            if (json.has(key)) {
                return json.getDouble(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public boolean parseBoolean(JSONObject json, String key) {
        try {
            if (json.has(key)) {
                return json.getBoolean(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public long parseLong(JSONObject json, String key) {
        try {
            if (json.has(key)) {
                return json.getLong(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public String parseString(JSONObject json, String key) {
        try {
            if (json.has(key)) {
                return json.getString(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
