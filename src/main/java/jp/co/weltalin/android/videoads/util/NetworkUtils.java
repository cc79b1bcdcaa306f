package jp.co.weltalin.android.videoads.util;

import android.content.Context;

/**
 * The network state check of the video ad code; it answers whether the device has a usable
 * connection now, as the app's own network check does.
 */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    public static boolean isNetworkAvailable(Context context) {
        return app.network.NetworkUtils.isNetworkConnected(context);
    }
}
