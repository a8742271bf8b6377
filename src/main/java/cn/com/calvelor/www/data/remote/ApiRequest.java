package cn.com.calvelor.www.data.remote;

import android.net.Uri;

import cn.com.calvelor.www.core.NormenexRequestInfo;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import yolu.tools.volley.Request;

/**
 * Describes a call of the newer screens that has no request class of its own, in the same
 * conventions as those classes: a GET carries its keys in the query string (a null value is left
 * out), a POST or PUT carries a JSON object body ({} when there are no keys).
 */
public class ApiRequest extends NormenexRequestInfo {

    private String path;
    private Map<String, Object> params = new LinkedHashMap<>();

    private ApiRequest(int method, String path) {
        super(method);
        this.path = path;
    }

    public static ApiRequest get(String path) {
        return new ApiRequest(Request.Method.GET, path);
    }

    public static ApiRequest post(String path) {
        return new ApiRequest(Request.Method.POST, path);
    }

    /**
     * One key; a request object or list is sent as its JSON.
     */
    public ApiRequest param(String key, Object value) {
        params.put(key, value);
        return this;
    }

    /**
     * Every field of a request object as a key, named as its Gson form names them.
     */
    public ApiRequest fields(Object requestBody) {
        if (requestBody != null) {
            JsonElement tree = new Gson().toJsonTree(requestBody);
            if (tree.isJsonObject()) {
                for (Map.Entry<String, JsonElement> entry : ((JsonObject) tree).entrySet()) {
                    params.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return this;
    }

    @Override
    public String getPath() {
        if (getMethod() != Request.Method.GET) {
            return path;
        }
        Uri.Builder builder = Uri.parse(path).buildUpon();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            Object value = entry.getValue();
            if (value == null || (value instanceof JsonElement && ((JsonElement) value).isJsonNull())) {
                continue;
            }
            String text = value instanceof JsonElement && ((JsonElement) value).isJsonPrimitive()
                    ? ((JsonElement) value).getAsString() : toJsonValue(value).toString();
            builder.appendQueryParameter(entry.getKey(), text);
        }
        return builder.build().toString();
    }

    @Override
    public JSONObject getPostParams() {
        if (getMethod() == Request.Method.GET) {
            return null;
        }
        JSONObject body = new JSONObject();
        try {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                body.put(entry.getKey(), toJsonValue(entry.getValue()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body;
    }

    @Override
    public Map<String, Object> getPostParamsMap() {
        return null;
    }

    /**
     * Strings, numbers and booleans stay as they are; anything else goes through Gson.
     */
    private static Object toJsonValue(Object value) {
        if (value == null) {
            return JSONObject.NULL;
        }
        if (value instanceof String || value instanceof Number || value instanceof Boolean) {
            return value;
        }
        String json = value instanceof JsonElement ? value.toString() : new Gson().toJson(value);
        try {
            return new org.json.JSONTokener(json).nextValue();
        } catch (JSONException e) {
            return json;
        }
    }
}
