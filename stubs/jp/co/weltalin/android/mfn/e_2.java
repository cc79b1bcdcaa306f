// Stand-in for the app's A/B-test SDK (package jp.co.weltalin.android.mfn), which no registry serves.
// Only the members the app calls, under the names the app calls them by. Its backend is the stand-in
// news server: registering reads the buckets assigned to the ids from
// <news.api.baseUrl>/mfn/buckets?experimentIds=a,b ({"id": "bucketId", ...}), which replaces what
// was assigned to those ids before; without that setting,
// or when the request fails, no bucket is assigned and the test id stays empty.
package jp.co.weltalin.android.mfn;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Entry point of the SDK. */
public class e_2 {
    /** Bucket ids by experiment id, as the server assigned them. */
    static final Map<String, String> BUCKETS = new ConcurrentHashMap<>();

    private static volatile String appId;
    private static volatile boolean enabled;
    private static final List<String> registered = Collections.synchronizedList(new ArrayList<>());

    private e_2() {
    }

    /** Sets the application id that requests are made with. */
    public static void e(String id) {
        appId = id;
    }

    /** Switches the SDK on or off. */
    public static void a(boolean value) {
        enabled = value;
    }

    /** Registers the experiment ids and calls the listener (if any) with them once done. */
    public static void f(Context context, List<String> experimentIds, j_2 listener) {
        registered.clear();
        registered.addAll(experimentIds);
        String baseUrl = System.getProperty("news.api.baseUrl");
        if (baseUrl != null) {
            try (InputStreamReader in = new InputStreamReader(new URL(baseUrl + (baseUrl.endsWith("/") ? "" : "/")
                    + "mfn/buckets?experimentIds=" + String.join(",", experimentIds)).openStream(), StandardCharsets.UTF_8)) {
                BUCKETS.keySet().removeAll(experimentIds);
                for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(in).getAsJsonObject().entrySet()) {
                    BUCKETS.put(e.getKey(), e.getValue().getAsString());
                }
            } catch (Exception e) {
                // no assignment: the buckets stay as they were
            }
        }
        if (listener != null) {
            listener.a(new ArrayList<>(experimentIds));
        }
    }

    /** Returns the experiment with the given id. */
    public static Experiment b(Context context, String experimentId) {
        return new Experiment(experimentId);
    }

    /** Returns the test id made of the buckets assigned for the given experiments ("" when none). */
    public static String d(Context context, List<String> experimentIds) {
        StringBuilder sb = new StringBuilder();
        for (String experimentId : experimentIds) {
            String bucketId = BUCKETS.get(experimentId);
            if (bucketId == null) continue;
            if (sb.length() > 0) sb.append(',');
            sb.append(experimentId).append(':').append(bucketId);
        }
        return sb.toString();
    }
}
