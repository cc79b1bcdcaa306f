/*
 * Logs an "update" trend event with an empty parameter map, using a newly created logger.
 */
package app.analytics2;

import analytics.YjTrendLogger;

import android.content.Context;

import java.util.HashMap;

public class UpdateTracker {

    public static void sendUpdateEvent(Context context) {
        YjTrendLogger logger = new YjTrendLogger("PLACEHOLDER_SPACE_ID_MAIN");
        HashMap<String, String> params = new HashMap<>();
        logger.logEvent("update", params);
    }
}
