package jp.co.weltalin.approach;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

/**
 * Stand-in for the approach SDK's handler of incoming deep links, which is not rebuilt. Without the
 * SDK no incoming link is known as an approach link: none is deferred, none carries a referer, and
 * an intent has nothing to hand over.
 */
public class DeeplinkHandler {

    private final Context context;

    public DeeplinkHandler(Context context) {
        this.context = context;
    }

    /** Whether uri is a deferred deep link (one delivered after the app was installed). */
    public boolean isDeferred(Uri uri) {
        return false;
    }

    /** The referer that an approach link carries, or null. */
    public String getReferer(Uri uri) {
        return null;
    }

    /** Hands the link of activity's intent to the approach. */
    public void handleIntent(Activity activity) {
        ApproachLogger.d("DeeplinkHandler", "approach SDK not available");
    }
}
