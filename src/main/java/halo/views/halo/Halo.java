/*
 * Static shortcuts that each build a fresh HaloToast from the given context and show plain,
 * success or fail text through it. No state is kept between calls, so every call inflates its own
 * toast view. The int overloads pass a string resource id and the String overloads pass the text
 * directly.
 */
package halo.views.halo;

import android.content.Context;

/**
 * Utility class for the widget.
 */
public final class Halo {

    private Halo() {
    }

    /**
     * Show Toast.
     */
    public static void showToast(Context context, int resId) {
        HaloToast toast = new HaloToast(context);
        toast.show(resId);
    }
    public static void showToast(Context context, String text) {
        HaloToast toast = new HaloToast(context);
        toast.show(text);
    }
    /**
     * Show Success Toast.
     */
    public static void showSuccessToast(Context context, int resId) {
        HaloToast toast = new HaloToast(context);
        toast.showSuccess(resId);
    }
    public static void showSuccessToast(Context context, String text) {
        HaloToast toast = new HaloToast(context);
        toast.showSuccess(text);
    }
    /**
     * Show Fail Toast.
     */
    public static void showFailToast(Context context, int resId) {
        HaloToast toast = new HaloToast(context);
        toast.showFail(resId);
    }
    public static void showFailToast(Context context, String text) {
        HaloToast toast = new HaloToast(context);
        toast.showFail(text);
    }
}
