/*
 * Builds parameter maps from received push data and logs them as trend events. buildPushParams
 * gives the shared base fields, which a receipt logs as they are. The open paths extend the base
 * through buildPushOpenParams with fixed service fields, the open time and the device registration
 * id. They then tag the UI source in op_from and log "push_open" under a separate space id.
 */
package app.analytics2;

import analytics.YjTrendLogger;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;

import androidx.annotation.NonNull;

import java.util.Date;
import java.util.HashMap;

import jp.co.weltalin.android.news.config.PreferenceKeys;
import jp.co.weltalin.android.news.libs.gcm.data.GCMReceiveData;
import jp.co.weltalin.android.news.libs.tools.Preferences;

public class PushTracker {

    /**
     * Each call returns a new map, so callers can add op_from and pos without affecting other
     * events.
     */
    private static HashMap<String, String> buildPushOpenParams(GCMReceiveData data, Context context) {
        HashMap<String, String> params = buildPushParams(data);

        params.put("service", "pushpf");
        params.put("opttype", "smartphone");
        params.put("prod_id", "news");
        params.put("did_type", "bcookie");

        // Push open time [String] yyyy-MM-dd kk:mm:ss
        String time = DateFormat.format("yyyy-MM-dd kk:mm:ss", new Date()).toString();
        params.put("mt", time);

        // A null or empty scenario id becomes "", so the scenario key is always present.
        params.put("scenario", !TextUtils.isEmpty(data.getScenarioId()) ? data.getScenarioId() : "");

        // Reads the registration id from the "device" preference group; it is "" if none was
        // stored.
        String regId = new Preferences(context,
                "device").getString(PreferenceKeys.AppLaunchKeys.regId, "");
        params.put("curi", regId);

        return params;
    }

    private static HashMap<String, String> buildPushParams(GCMReceiveData data) {
        HashMap<String, String> params = new HashMap<>();

        // Missing values become "none": an empty type gives type=none, and an id of 0 gives
        // push_id=none.
        String pushType = TextUtils.isEmpty(data.getType()) ? "none" : data.getType();
        String pushId = data.getId() != 0 ? Integer.toString(data.getId()) : "none";
        params.put("type", pushType);
        params.put("push_id", pushId);

        // For "extra" pushes the push id doubles as art_id, so id 512 gives push_id=512 and
        // art_id=512. Other types take art_id from the article id and leave the key out when that
        // is empty.
        if ("extra".equals(pushType)) {
            params.put("art_id", pushId);
        } else {
            if (!TextUtils.isEmpty(data.getArticleId())) {
                params.put("art_id", data.getArticleId());
            }
        }

        // Newspaper pushes carry no level key; every other type logs its level as a decimal
        // string.
        if (!"newspaper".equals(pushType)) {
            params.put("level", Integer.toString(data.getLevel()));
        }

        return params;
    }

    /**
     * The tapped position goes into pos, which is the only field that sets this apart from
     * trackDialogContentsOpen.
     */
    public static void trackDialogContentsOpenAt(@NonNull Context context, GCMReceiveData data, int position) {
        HashMap<String, String> params = buildPushOpenParams(data, context);
        params.put("op_from", "dialog_contents");
        params.put("pos", String.valueOf(position));
        YjTrendLogger logger = new YjTrendLogger("PLACEHOLDER_SPACE_ID_PUSH");
        logger.logEvent("push_open", params);
    }

    public static void trackDialogButtonOpen(@NonNull Context context, GCMReceiveData data) {
        HashMap<String, String> params = buildPushOpenParams(data, context);
        params.put("op_from", "dialog_button");
        YjTrendLogger logger = new YjTrendLogger("PLACEHOLDER_SPACE_ID_PUSH");
        logger.logEvent("push_open", params);
    }

    public static void trackDialogContentsOpen(@NonNull Context context, GCMReceiveData data) {
        HashMap<String, String> params = buildPushOpenParams(data, context);
        params.put("op_from", "dialog_contents");
        YjTrendLogger logger = new YjTrendLogger("PLACEHOLDER_SPACE_ID_PUSH");
        logger.logEvent("push_open", params);
    }

    public static void trackBarOpen(@NonNull Context context, GCMReceiveData data) {
        HashMap<String, String> params = buildPushOpenParams(data, context);
        params.put("op_from", "bar");
        YjTrendLogger logger = new YjTrendLogger("PLACEHOLDER_SPACE_ID_PUSH");
        logger.logEvent("push_open", params);
    }

    /**
     * A receipt logs only the base fields, without the open time, the fixed service fields or the
     * registration id.
     */
    public static void trackPushReceived(@NonNull Context context, GCMReceiveData data) {
        HashMap<String, String> params = buildPushParams(data);
        YjTrendLogger logger = new YjTrendLogger("PLACEHOLDER_SPACE_ID_MAIN");
        logger.logEvent("push_recv", params);
    }
}
