/*
 * Hands out one logger per tag and caches them, so repeated get calls with the same tag return the
 * same instance. Each logger writes debug messages under its tag.
 */
package yolu.tools.log;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Tagged debug logger. get() uses the default tag; get(tag) returns one logger per tag.
 */
public class L {

    private static final String DEFAULT_TAG = "Normenex";
    /**
     * Shared across threads, and only touched inside the synchronized get(String).
     */
    private static final Map<String, L> loggers = new HashMap<String, L>();

    private final String tag;

    private L(String tag) {
        this.tag = tag;
    }

    public static L get() {
        return get(DEFAULT_TAG);
    }

    public static synchronized L get(String tag) {
        L logger = loggers.get(tag);
        if (logger == null) {
            logger = new L(tag);
            loggers.put(tag, logger);
        }
        return logger;
    }

    public void d(String msg) {
        // String.valueOf turns a null message into the text null.
        Log.d(tag, String.valueOf(msg));
    }
}
