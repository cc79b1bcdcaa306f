// Stand-in for the app's A/B-test SDK (package jp.co.weltalin.android.mfn), which no registry serves.
// Only the members the app calls, under the names the app calls them by. It talks to no server: no
// bucket is ever assigned, so every lookup finds none and the test id is empty.
package jp.co.weltalin.android.mfn;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Entry point of the SDK. */
public class e_2 {
    /** Bucket ids by experiment id; filled only by a server assignment, which this stand-in never makes. */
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
