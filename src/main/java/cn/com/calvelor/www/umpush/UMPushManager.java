/*
 * Registers and unregisters this device with Umeng push under an alias of type "id", using one
 * lazily created PushAgent wrapper. It also switches push on and off, reports app start and
 * returns the device registration id. Alias changes run on a new thread through AliasTask, which
 * retries the agent call. The bound alias is kept in the "Alias" preferences so unBindAlias can
 * find it later. Binding can also ask the server for a welcome message.
 */
package cn.com.calvelor.www.umpush;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import cn.com.calvelor.www.App;
import cn.com.calvelor.www.common.http.BaseJsonObjectRequest;
import cn.com.calvelor.www.common.http.HttpUtils;
import cn.com.calvelor.www.models.ServerErrorMessage;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

import org.json.JSONObject;

public class UMPushManager {
    /**
     * Created on the first getInstance call; the context passed to later calls is ignored.
     */
    private static UMPushManager instance;
    private static final String aliasType = "id";
    private PushAgent pushAgent;
    private Context appContext;

    /**
     * The application context is kept so the singleton holds no activity; the agent itself is
     * still obtained from the given context.
     */
    private UMPushManager(Context context) {
        appContext = context.getApplicationContext();
        pushAgent = PushAgent.getInstance(context);
    }

    public static UMPushManager getInstance(Context context) {
        if (instance == null) instance = new UMPushManager(context);
        return instance;
    }

    /**
     * Enables only when currently disabled, so repeated calls do nothing.
     */
    public void pushEndable() {
        if (!pushAgent.isEnabled()) pushAgent.enable();
    }

    public void pushDisable() {
        if (pushAgent.isEnabled()) pushAgent.disable();
    }

    /**
     * Reads the alias saved by a successful addAlias. A missing key, or the empty string written
     * after a removal, means nothing is bound, and no thread is started.
     */
    public void unBindAlias() {
        SharedPreferences sharedPreferencesA = appContext.getSharedPreferences("Alias", Context.MODE_APPEND);
        String alias = sharedPreferencesA.getString("alias", null);
        if (alias != null && !alias.isEmpty()) {
            AliasTask aliasTask = new AliasTask();
            aliasTask.alias = alias;
            aliasTask.action = "removeAlias";
            new Thread(aliasTask).start();

        }
    }

    public void startAppCount() {
        pushAgent.onAppStart();
    }

    public String getDeviceToken() {
        return UmengRegistrar.getRegistrationId(appContext);
    }

    public void setDebugMode(boolean isDebug) {
        pushAgent.setDebugMode(isDebug);
    }

    /**
     * Runs on its own thread because AliasTask sleeps between retries; showWelcome stays false, so
     * no welcome request is sent.
     */
    public void setAlias(String alias) {
        AliasTask aliasTask = new AliasTask();
        aliasTask.alias = alias;
        aliasTask.action = "addAlias";
        new Thread(aliasTask).start();
    }

    public void setAlias(String alias, boolean showWelcome) {
        AliasTask aliasTask = new AliasTask();
        aliasTask.alias = alias;
        aliasTask.action = "addAlias";
        aliasTask.showWelcome = showWelcome;
        new Thread(aliasTask).start();
    }

    /**
     * Carries the alias and action set by the caller; run dispatches on the action string, and any
     * other value does nothing.
     */
    class AliasTask implements Runnable {
        private String alias;
        private String action;
        private boolean showWelcome;

        @Override
        public void run() {
            if ("addAlias".equals(action)) {
                addAlias();
            } else if ("removeAlias".equals(action)) {
                removeAlias();
            }
        }


        /**
         * Tries up to ten times. After the tenth failure it returns before sleeping, so at most
         * nine five-second waits (45 s) pass, and nothing is stored or welcomed. On success it
         * saves the alias under "alias" and, if asked, requests the welcome message.
         */
        private void addAlias() {
            try {
                int count = 0;
                boolean flag;
                // flag is assigned inside the condition, so leaving the loop normally means the
                // agent returned true.
                while (!(flag = pushAgent.addAlias(alias, aliasType))) {
                    count++;
                    if (count >= 10) return;
                    // An interrupt during the wait ends the retries through the catch below
                    // without storing anything.
                    Thread.sleep(5 * 1000);
                    Log.i("===addAlias", "设置别名失败:" + count);
                }
                if (flag) {
                    SharedPreferences sharedPreferencesA = appContext.getSharedPreferences("Alias", Context.MODE_APPEND);
                    sharedPreferencesA.edit().putString("alias", alias).commit();
                    Log.i("===addAlias", "设置别名成功");
                }
                if (showWelcome) sendWelcome();
            } catch (Exception e) {
                Log.i("===addAlias", e.toString());
            }
        }

        /**
         * Same retry pattern with three attempts and at most two five-second waits. On success the
         * stored alias becomes an empty string, which unBindAlias treats as unbound.
         */
        private void removeAlias() {
            try {
                int count = 0;
                boolean flag;
                while (!(flag = pushAgent.removeAlias(alias, aliasType))) {
                    count++;
                    if (count >= 3) return;
                    Thread.sleep(5 * 1000);
                }

                if (flag) {
                    SharedPreferences sharedPreferencesA = appContext.getSharedPreferences("Alias", Context.MODE_APPEND);
                    sharedPreferencesA.edit().putString("alias", "").commit();
                    Log.i("===removeAlias", "删除别名成功");
                }
            } catch (Exception e) {
                Log.i("===RemoveAlias", e.toString());
            }
        }

        /**
         * Sends a GET to "/register/welcome" through the app's shared Volley queue; the response
         * and any server error code are only logged.
         */
        private void sendWelcome() {
            BaseJsonObjectRequest request = new BaseJsonObjectRequest(Request.Method.GET,
                    "/register/welcome", null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            logWelcome(response);
                        }

                        private void logWelcome(JSONObject response) {
                            Log.i("===Welcome", response.toString());
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    HttpUtils.onErrorResponse(error, new HttpUtils.OnServerErrorListener() {
                        @Override
                        public void onServerError(int code, ServerErrorMessage message) {
                            Log.i("===Welcome", "error :" + code);
                        }
                    });
                }
            });
            // The "Welcome" tag lets pending welcome requests be cancelled by tag on the queue.
            App.get().getRequestQueue().add(request.setTag("Welcome"));

        }

    }
}
