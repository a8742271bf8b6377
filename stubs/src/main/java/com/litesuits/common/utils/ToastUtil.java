// Stand-in for litesuits-common ToastUtil: shows one Toast at a time (a new one replaces the last).
package com.litesuits.common.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    private static ToastUtil instance;
    private Toast toast;

    private ToastUtil() {
    }

    public static synchronized ToastUtil getInstance() {
        if (instance == null) instance = new ToastUtil();
        return instance;
    }

    public void showToastShort(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public void showToastLong(Context context, String text) {
        show(context, text, Toast.LENGTH_LONG);
    }

    public void showToastLong(Context context, int resId) {
        show(context, context.getText(resId), Toast.LENGTH_LONG);
    }

    private void show(Context context, CharSequence text, int duration) {
        if (toast != null) toast.cancel();
        toast = Toast.makeText(context.getApplicationContext(), text, duration);
        toast.show();
    }
}
