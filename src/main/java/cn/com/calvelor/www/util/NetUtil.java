package cn.com.calvelor.www.util;

import android.content.Context;

/**
 * Network check under the name TicketHandlerService uses.
 */
public class NetUtil {

    public static boolean isNetworkAvalible(Context context) {
        return yolu.tools.utils.DeviceUtils.isNetworkAvailable(context);
    }
}
