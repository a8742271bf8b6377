/*
 * Reads the stored configuration at construction, then starts one request that carries that copy's
 * timestamp. The reply's complaint items are rewritten to the field names ConfigResponse reads,
 * and the reply is stored and then taken as the in-memory copy. getComplainItem reads whichever
 * copy is current.
 */
package cn.com.calvelor.www.data.manager;

import cn.com.calvelor.www.data.local.DatabaseHelper;
import cn.com.calvelor.www.data.model.ComplainItemBean;
import cn.com.calvelor.www.data.model.ConfigBean;
import cn.com.calvelor.www.data.remote.RetrofitHelper;
import cn.com.calvelor.www.http.response.ConfigResponse;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;
import rx.functions.Func1;

import unnamed.VersionConfigRequest;

/**
 * The app configuration the server hands out (its complaint items). The copy kept on the device
 * answers at once; a fresh one is fetched when the manager is made and kept for next time.
 */
@Singleton
public class ConfigDataManager {

    private RetrofitHelper mRetrofitHelper;
    private DatabaseHelper mDatabaseHelper;
    private ConfigResponse config;

    @Inject
    public ConfigDataManager(RetrofitHelper retrofitHelper, DatabaseHelper databaseHelper) {
        this.mRetrofitHelper = retrofitHelper;
        this.mDatabaseHelper = databaseHelper;
        config = databaseHelper.getConfig();
        refreshConfig();
    }

    private void refreshConfig() {
        // The kept copy's timestamp goes with the request, or 0 when nothing is kept; a long
        // timestamp is narrowed to int here.
        mRetrofitHelper.fetch(new VersionConfigRequest(config == null ? 0 : (int) config.getTimestamp()), new Func1<JSONObject, ConfigResponse>() {
            @Override
            public ConfigResponse call(JSONObject json) {
                JSONObject configJson = json.optJSONObject("config");
                if (configJson != null) {
                    JSONArray items = configJson.optJSONArray("complain_items");
                    if (items != null) {
                        for (int i = 0; i < items.length(); i++) {
                            JSONObject item = items.optJSONObject(i);
                            try {
                                // Each fill happens only when the target key is absent, so items
                                // already using code and name are left alone; e.g.
                                // {"id":5,"content":"Late"} gains code 5 and name "Late".
                                if (item != null && !item.has("code") && item.has("id")) {
                                    item.put("code", item.get("id"));
                                }
                                if (item != null && !item.has("name") && item.has("content")) {
                                    item.put("name", item.get("content"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                ConfigResponse response = mRetrofitHelper.readObject(json, null, ConfigResponse.class);
                // A reply without a config is neither stored nor taken, so the kept copy stays in
                // place.
                if (response.getConfig() != null) {
                    mDatabaseHelper.setConfig(response);
                }
                return response;
            }
        }).subscribe(new Action1<ConfigResponse>() {
            @Override
            public void call(ConfigResponse response) {
                if (response.getConfig() != null) {
                    // Until this runs, getComplainItem answers from the copy read in the
                    // constructor, or null if none was kept.
                    config = response;
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // A failed refresh is only printed; the earlier copy keeps answering and no retry
                // is made.
                throwable.printStackTrace();
            }
        });
    }

    private ConfigBean getConfig() {
        return config == null ? null : config.getConfig();
    }

    public List<ComplainItemBean> getComplainItem() {
        // Null when no configuration has been kept or fetched yet.
        return getConfig() == null ? null : getConfig().getComplainItems();
    }

}
