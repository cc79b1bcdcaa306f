package jp.co.weltalin.approach;

import android.content.Context;

import jp.co.weltalin.approach.exception.ApproachException;

/**
 * Stand-in for the approach SDK's launcher, which is not rebuilt (its deep-link map, data store and
 * settings classes are absent). Without the SDK no link can be resolved to an app, so every launch
 * reports an error and the caller takes its own fallback (for example a browser).
 */
public class AppLauncher {

    private final Context context;

    public AppLauncher(Context context) {
        this.context = context;
    }

    /**
     * Opens the url through the approach. Reports the outcome to listener on the caller's thread.
     */
    public void launch(String url, ApproachListener listener) {
        ApproachLogger.w("AppLauncher", "approach SDK not available: " + url);
        if (listener != null) {
            listener.onApproachError(new ApproachException("approach SDK not available"));
        }
    }
}
