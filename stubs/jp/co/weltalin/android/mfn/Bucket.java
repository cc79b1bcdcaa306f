// Stand-in for the app's A/B-test SDK (package jp.co.weltalin.android.mfn), which no registry serves.
// Only the members the app calls, under the names the app calls them by.
package jp.co.weltalin.android.mfn;

/** The bucket a user was put in for one experiment. */
public class Bucket {
    private final String bucketId;

    Bucket(String bucketId) {
        this.bucketId = bucketId;
    }

    /** Returns the bucket id. */
    public String b() {
        return bucketId;
    }
}
