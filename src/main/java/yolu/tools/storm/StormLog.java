/*
 * Package-private helpers that format a message with String.format and write it at debug or at wtf
 * level.
 */
package yolu.tools.storm;

import android.util.Log;

/**
 * Storm's log: printf-style messages under the tag "Storm".
 */
final class StormLog {

    private static final String TAG = "Storm";

    private StormLog() {
    }

    static void d(String format, Object... args) {
        // A literal percent sign in format must be written as %%.
        Log.d(TAG, String.format(format, args));
    }

    static void wtf(String format, Object... args) {
        Log.wtf(TAG, String.format(format, args));
    }
}
