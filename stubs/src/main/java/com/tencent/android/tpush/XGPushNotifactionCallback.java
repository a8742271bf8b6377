// Stand-in for XG push 2.x XGPushNotifactionCallback.
package com.tencent.android.tpush;

public interface XGPushNotifactionCallback {
    void handleNotify(XGNotifaction notification);
}
