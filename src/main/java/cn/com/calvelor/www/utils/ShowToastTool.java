package cn.com.calvelor.www.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * One Toast is reused, so a new message replaces the one on screen instead of queueing behind it.
 */
public class ShowToastTool {

    private static ShowToastTool instance;
    private Toast toast;

    /**
     * Built from the application context of the first caller's context. The contexts passed in later calls are ignored.
     */
    private ShowToastTool(Context context) {
        toast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
    }

    /**
     * short time to show text
     *
     * @param context
     * @param msg
     */
    public static void showMsgShort(Context context, String msg) {
        if (instance == null) {
            instance = new ShowToastTool(context);
        }
        instance.toast.setText(msg);
        instance.toast.setDuration(Toast.LENGTH_SHORT);
        instance.toast.show();
    }

    /**
     * short time to show text
     *
     * @param context
     * @param resId
     */
    public static void showMsgShort(Context context, int resId) {
        if (instance == null) {
            instance = new ShowToastTool(context);
        }
        // The resource id is resolved through that application context.
        instance.toast.setText(resId);
        instance.toast.setDuration(Toast.LENGTH_SHORT);
        instance.toast.show();
    }

    /**
     * Long time to show text
     *
     * @param context
     * @param msg
     */
    public static void showMsgLong(Context context, String msg) {
        if (instance == null) {
            instance = new ShowToastTool(context);
        }
        instance.toast.setText(msg);
        instance.toast.setDuration(Toast.LENGTH_LONG);
        instance.toast.show();
    }

    /**
     * Long time to show text
     *
     * @param context
     * @param resId
     */
    public static void showMsgLong(Context context, int resId) {
        if (instance == null) {
            instance = new ShowToastTool(context);
        }
        instance.toast.setText(resId);
        instance.toast.setDuration(Toast.LENGTH_LONG);
        instance.toast.show();
    }
}
