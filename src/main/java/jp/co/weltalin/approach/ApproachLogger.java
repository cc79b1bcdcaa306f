package jp.co.weltalin.approach;

import android.util.Log;

/** Log output of the approach (deep-link) library. */
public final class ApproachLogger {

    private static final String PREFIX = "Approach.";

    private ApproachLogger() {
    }

    /** A caught failure that the caller recovers from. */
    public static void e(String tag, String message) {
        Log.e(PREFIX + tag, String.valueOf(message));
    }

    public static void d(String tag, String message) {
        Log.d(PREFIX + tag, String.valueOf(message));
    }

    public static void w(String tag, String message) {
        Log.w(PREFIX + tag, String.valueOf(message));
    }

    public static void e(String tag, String message, Throwable throwable) {
        Log.e(PREFIX + tag, String.valueOf(message), throwable);
    }
}
