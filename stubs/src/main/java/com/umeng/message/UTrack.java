// Stand-in for Umeng push UTrack: with no push service, message clicks are only logged.
package com.umeng.message;

import android.content.Context;
import android.util.Log;

import com.umeng.message.entity.UMessage;

public class UTrack {

    private static UTrack instance;

    private UTrack() {
    }

    public static synchronized UTrack getInstance(Context context) {
        if (instance == null) instance = new UTrack();
        return instance;
    }

    public void trackMsgClick(UMessage message, boolean fromNotification) {
        Log.d("UTrack", "trackMsgClick " + message.msg_id);
    }
}
