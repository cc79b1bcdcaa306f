/*
 * Logs a "login_ok" trend event with the given ref as its only parameter, using a new logger for
 * each call.
 */
package app.analytics2;

import analytics.YjTrendLogger;

import android.content.Context;

import java.util.HashMap;

public class LoginTracker {

    public static void trackLoginOk(Context context, String ref) {
        YjTrendLogger logger = new YjTrendLogger("PLACEHOLDER_SPACE_ID_MAIN");
        HashMap<String, String> params = new HashMap<>();

        params.put("ref", ref);

        logger.logEvent("login_ok", params);
    }
}
