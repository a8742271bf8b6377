// Stand-in for the Alipay SDK PayTask (1-arg pay): billing is not reachable, so every payment ends unpaid as "user cancelled" (resultStatus 6001).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    /** The result string Alipay gives when the payment is left unfinished. */
    public static final String RESULT_CANCELLED = "resultStatus={6001};memo={用户中途取消};result={}";

    /** For tests only: a result string the next pay() returns instead of the unpaid one; cleared when used. */
    public static volatile String nextResult;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Blocks like the SDK (callers run it off the main thread) and returns the raw result string. */
    public String pay(String orderInfo) {
        String result = nextResult;
        nextResult = null;
        return result != null ? result : RESULT_CANCELLED;
    }
}
