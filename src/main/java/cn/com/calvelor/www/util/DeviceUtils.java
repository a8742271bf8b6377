package cn.com.calvelor.www.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;

/**
 * Device helpers of the MVP classes; screen and network answers come from yolu.tools.utils.DeviceUtils.
 */
public class DeviceUtils {

    public static Point getScreenSize(Context context) {
        return yolu.tools.utils.DeviceUtils.getScreenSize(context);
    }

    /**
     * Opens the dialer with the number filled in; the user places the call.
     */
    public static void dialPhoneNumber(Context context, String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
