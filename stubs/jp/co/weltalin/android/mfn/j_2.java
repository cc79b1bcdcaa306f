// Stand-in for the app's A/B-test SDK (package jp.co.weltalin.android.mfn), which no registry serves.
// Only the members the app calls, under the names the app calls them by.
package jp.co.weltalin.android.mfn;

import java.util.List;

/** Called when the experiment ids have been registered, with the ids that were registered. */
public interface j_2 {
    void a(List<String> experimentIds);
}
