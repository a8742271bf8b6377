// Stand-in for Umeng push UmengRegistrar: with no push service the device has no registration id ("").
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {

    public static String getRegistrationId(Context context) {
        return "";
    }
}
