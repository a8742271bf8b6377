package cn.com.calvelor.www.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

public class GeneralTools {

    /**
     * The screen density of the activity's display, e.g. 240 for hdpi.
     */
    public static int getDensityDpi(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.densityDpi;
    }
}
