/*
 * Logs a "to_app" trend event when a deep-link URI carries a non-empty appfr query parameter,
 * sending that value as the only parameter; links without it produce no log.
 */
package app.analytics2;

import analytics.YjTrendLogger;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.HashMap;

public class DeepLinkTracker {

    /**
     * Returns null rather than an empty map so the caller can skip logging; a missing appfr and an
     * empty one are both treated as absent.
     */
    @Nullable
    private static HashMap<String, String> buildAppFrParams(Uri uri) {
        String appfr = uri.getQueryParameter("appfr");
        if (!TextUtils.isEmpty(appfr)) {
            HashMap<String, String> params = new HashMap<>();

            params.put("appfr", appfr);

            return params;
        }
        return null;
    }

    public static void trackToApp(Context context, Uri uri) {
        HashMap<String, String> params = buildAppFrParams(uri);
        if (params != null) {
            YjTrendLogger logger = new YjTrendLogger("PLACEHOLDER_SPACE_ID_MAIN");
            logger.logEvent("to_app", params);
        }
    }
}
