/*
 * Shows toasts through the BaseApplication instance and always creates them on the main looper.
 * Null or empty text, or a missing application instance, shows nothing. Both public entry points
 * funnel into showToast, and the resource variant resolves its string first.
 */
package cn.com.calvelor.www.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import cn.com.calvelor.www.base.BaseApplication;

/**
 * Toasts on the application context, posted to the main thread when called from elsewhere.
 * shortShow uses the short duration, show the long one.
 */
public class ToastUtil {

    /**
     * This handler is bound to the main looper when the class loads, so anything posted to it runs
     * on the UI thread whichever thread called.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void shortShow(String msg) {
        showToast(msg, Toast.LENGTH_SHORT);
    }

    public static void show(String msg) {
        showToast(msg, Toast.LENGTH_LONG);
    }

    public static void show(int resId) {
        Context context = BaseApplication.getInstance();
        if (context != null) {
            showToast(context.getString(resId), Toast.LENGTH_LONG);
        }
    }

    private static void showToast(final String msg, final int duration) {
        final Context context = BaseApplication.getInstance();
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        // Comparing the current looper with the main looper decides whether the toast can be made
        // inline or must be posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, duration).show();
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, duration).show();
                }
            });
        }
    }
}
