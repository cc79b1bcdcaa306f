package app.analytics2;

import analytics.TrendLogger;

import android.content.Context;

import java.util.HashMap;

public class UpdateTracker {

    /**
     * Logs an "update" event on the main space with an empty parameter map.
     */
    public static void sendUpdateEvent(Context context) {
        TrendLogger logger = new TrendLogger("PLACEHOLDER_SPACE_ID_MAIN");
        HashMap<String, String> params = new HashMap<>();
        logger.logEvent("update", params);
    }
}
