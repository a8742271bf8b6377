package cn.com.calvelor.www;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.LruCache;

import cn.com.calvelor.www.models.User;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * The older app object: one Volley queue, one image loader and the signed-in user for the older
 * screens. The program's Application is core.NormenexApplication, so this object is not declared
 * in the manifest: get() builds it around the running application (once per application).
 */
public class App extends Application {

    private static final String PREFS_CURRENT_USER = "CurrentUser";
    private static final String KEY_CURRENT_USER = "current_user";

    private static App instance;

    private RequestQueue requestQueue;
    private ImageLoader imageLoader;
    private User currentUser;

    public static synchronized App get() {
        if (instance == null || instance.getBaseContext() != currentApplication()) {
            App app = new App();
            app.attachBaseContext(currentApplication());
            instance = app;
        }
        return instance;
    }

    /**
     * The running application (core.NormenexApplication), as the platform reports it.
     */
    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("no running application", e);
        }
    }

    public synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    public synchronized ImageLoader getImageLoader() {
        if (imageLoader == null) {
            // Bitmaps are kept in memory, up to an eighth of the heap.
            final int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
            final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(cacheSize) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getRowBytes() * value.getHeight() / 1024;
                }
            };
            imageLoader = new ImageLoader(getRequestQueue(), new ImageLoader.ImageCache() {
                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        return imageLoader;
    }

    /**
     * The signed-in user, or User.anonymous when nobody is signed in.
     */
    public synchronized User getCurrentUser() {
        if (currentUser == null) {
            String json = getSharedPreferences(PREFS_CURRENT_USER, MODE_PRIVATE).getString(KEY_CURRENT_USER, null);
            User user = TextUtils.isEmpty(json) ? null : User.fromJsonString(json);
            currentUser = user != null ? user : User.anonymous;
        }
        return currentUser;
    }

    /**
     * Stores the user as JSON; an empty or null string signs the user out.
     */
    public synchronized void setCurrentUser(String json) {
        SharedPreferences.Editor editor = getSharedPreferences(PREFS_CURRENT_USER, MODE_PRIVATE).edit();
        if (TextUtils.isEmpty(json)) {
            editor.remove(KEY_CURRENT_USER);
        } else {
            editor.putString(KEY_CURRENT_USER, json);
        }
        editor.commit();
        currentUser = null;
    }

    /**
     * The access token of the signed-in user, null when nobody is signed in.
     */
    public String getAccessToken() {
        return getCurrentUser().getAccessToken();
    }

    /**
     * Forgets the stored refresh token (written by UserLoginActivity) and the user's access token.
     */
    public synchronized void clearToken() {
        getSharedPreferences("TokenInfo", MODE_PRIVATE).edit().remove("refresh_token_field").commit();
        User user = getCurrentUser();
        if (!user.isAnonymous()) {
            user.setAccessToken(null);
            user.setRefreshToken(null);
            setCurrentUser(user.toJsonString());
        }
    }
}
