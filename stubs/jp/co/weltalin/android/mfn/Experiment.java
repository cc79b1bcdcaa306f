// Stand-in for the app's A/B-test SDK (package jp.co.weltalin.android.mfn), which no registry serves.
// Only the members the app calls, under the names the app calls them by.
package jp.co.weltalin.android.mfn;

import androidx.annotation.Nullable;

/** One experiment, looked up by its id. */
public class Experiment {
    private final String experimentId;

    Experiment(String experimentId) {
        this.experimentId = experimentId;
    }

    /** Returns the bucket assigned for this experiment, or null when none is assigned. */
    @Nullable
    public Bucket a() {
        String bucketId = e_2.BUCKETS.get(experimentId);
        return bucketId == null ? null : new Bucket(bucketId);
    }
}
