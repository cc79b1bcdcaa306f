package jp.co.weltalin.cybevio;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import logging.AuthLogger;

/**
 * Verifies that the current yid still holds a usable session by refreshing its access token
 * (on a worker thread, unless isTest). The callback runs on the main thread, or on the calling
 * thread when isTest.
 */
public final class YidVerifier {

    private static final String TAG = "YidVerifier";

    private YidVerifier() {
    }

    public static void verify(@NonNull Context context, @NonNull ActionCallback callback, boolean isTest) {
        final Context appContext = context.getApplicationContext();
        if (isTest) {
            report(check(appContext), callback);
            return;
        }
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            boolean ok = check(appContext);
            handler.post(() -> report(ok, callback));
        }).start();
    }

    private static boolean check(Context context) {
        try {
            return YJLoginManager.getInstance().refreshAccessToken(context) != null;
        } catch (Exception e) {
            AuthLogger.error(TAG, "Failed to verify yid: " + e.getMessage());
            return false;
        }
    }

    private static void report(boolean ok, ActionCallback callback) {
        if (ok) {
            callback.onSuccess();
        } else {
            callback.onFailure();
        }
    }
}
