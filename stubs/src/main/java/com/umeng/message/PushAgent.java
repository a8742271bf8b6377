// Stand-in for Umeng push PushAgent: keeps the enabled flag; with no push service the device never registers, so aliases are refused.
package com.umeng.message;

import android.content.Context;
import android.util.Log;

public class PushAgent {

    private static PushAgent instance;
    private final Context context;
    private boolean enabled;
    private boolean debugMode;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) instance = new PushAgent(context);
        return instance;
    }

    public void enable() {
        enabled = true;
    }

    public void disable() {
        enabled = false;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void onAppStart() {
        if (debugMode) Log.d("PushAgent", "onAppStart " + context.getPackageName());
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    /** False while the device has no registration id, which never arrives without the push service. */
    public boolean addAlias(String alias, String type) {
        return !UmengRegistrar.getRegistrationId(context).isEmpty();
    }

    public boolean removeAlias(String alias, String type) {
        return !UmengRegistrar.getRegistrationId(context).isEmpty();
    }
}
