package cn.com.calvelor.www.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import cn.com.calvelor.www.App;
import cn.com.calvelor.www.common.http.BaseJsonObjectRequest;
import cn.com.calvelor.www.models.User;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Session helpers of the older screens: a new access token from the stored refresh token, and the
 * signed-in user's contact for Umeng feedback.
 */
public class LoginUtils {

    private static final String URL_REFRESH_TOKEN = "/auth/access_token/refresh";

    /** The refresh running or done last, and the access token it replaces. */
    private static RequestFuture<JSONObject> refresh;
    private static String refreshedToken;
    /** Refreshes run here, apart from the app's queue whose requests wait for them. */
    private static RequestQueue refreshQueue;

    /**
     * Asks the server for a new access token with the refresh token UserLoginActivity stored.
     * Without a refresh token, or when the server refuses it, the user is signed out the way
     * SettingFragment does it ("ActionLogout").
     */
    public static void anewAccessToken() {
        refresh(App.get().getAccessToken());
    }

    /**
     * The one refresh that replaces this access token: the first request that got 401 with it
     * starts it, the others join it (the server takes a refresh token once).
     */
    private static synchronized RequestFuture<JSONObject> refresh(String stale) {
        if (refresh != null && TextUtils.equals(stale, refreshedToken)) {
            return refresh;
        }
        final RequestFuture<JSONObject> done = refresh = RequestFuture.newFuture();
        refreshedToken = stale;
        final App app = App.get();
        String refreshToken = app.getSharedPreferences("TokenInfo", Context.MODE_PRIVATE)
                .getString("refresh_token_field", null);
        if (TextUtils.isEmpty(refreshToken)) {
            signOut();
            done.onErrorResponse(new VolleyError());
            return done;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("refresh_token", refreshToken);
        } catch (JSONException e) {
            Log.w(LoginUtils.class.getName(), e);
        }
        if (refreshQueue == null) {
            refreshQueue = Volley.newRequestQueue(app);
        }
        refreshQueue.add(new BaseJsonObjectRequest(Request.Method.POST, URL_REFRESH_TOKEN, body,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        User fresh = new Gson().fromJson(response.toString(), User.class);
                        User user = app.getCurrentUser();
                        if (fresh == null || fresh.getAccessToken() == null || user.isAnonymous()) {
                            signOut();
                            done.onErrorResponse(new VolleyError());
                            return;
                        }
                        user.setAccessToken(fresh.getAccessToken());
                        if (fresh.getRefreshToken() != null) {
                            user.setRefreshToken(fresh.getRefreshToken());
                            app.getSharedPreferences("TokenInfo", Context.MODE_PRIVATE).edit()
                                    .putString("refresh_token_field", fresh.getRefreshToken()).commit();
                        }
                        app.setCurrentUser(user.toJsonString());
                        done.onResponse(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        signOut();
                        done.onErrorResponse(error);
                    }
                }).setRetryPolicy(new DefaultRetryPolicy()).setTag(LoginUtils.class.getName()));
        return done;
    }

    /**
     * Volley's retry policy, with which a request that got 401 waits for the one refresh of the
     * token it was sent with and is sent again (once) with the new token.
     */
    public static class TokenRetry extends DefaultRetryPolicy {
        private String token = App.get().getAccessToken();

        @Override
        public void retry(VolleyError error) throws VolleyError {
            if (token == null || error.networkResponse == null || error.networkResponse.statusCode != 401) {
                super.retry(error);
                return;
            }
            String stale = token;
            token = null;
            try {
                refresh(stale).get(10, TimeUnit.SECONDS);
            } catch (Exception e) {
                throw error;
            }
        }
    }

    private static void signOut() {
        App app = App.get();
        app.clearToken();
        app.setCurrentUser("");
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("ActionLogout"));
    }

    /**
     * Gives Umeng feedback the signed-in user's id, name and nickname as contact, so replies can
     * be told apart.
     */
    public static void feedbackToUmeng(Activity activity, User user) {
        final FeedbackAgent agent = new FeedbackAgent(activity);
        UserInfo info = agent.getUserInfo();
        if (info == null) {
            info = new UserInfo();
        }
        Map<String, String> contact = info.getContact();
        if (contact == null) {
            contact = new HashMap<>();
        }
        if (user.getId() != null) contact.put("user_id", user.getId());
        if (user.getName() != null) contact.put("plain", user.getName());
        if (user.getNickname() != null) contact.put("nickname", user.getNickname());
        info.setContact(contact);
        agent.setUserInfo(info);
        new Thread(new Runnable() {
            @Override
            public void run() {
                agent.updateUserInfo();
            }
        }).start();
    }
}
