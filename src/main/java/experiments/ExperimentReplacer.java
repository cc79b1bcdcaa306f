/*
 * Brings the experiments registered for one origin into line with a replacement list.
 * updateExperiments parses each map into an Experiment, and applyExperiments compares names.
 * Stored entries whose name is missing from the new list are cleared, new names not yet stored are
 * registered, and an empty list clears everything. Registration keeps the stored count under a
 * limit read once from the connector, evicting from the front of the stored list to make room. The
 * lookups are annotated for worker threads.
 */
package experiments;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.google.firebase.abt.AbtException;

import H1.a_2;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ExperimentReplacer {
    private final a_2 analyticsConnector;
    private final String originName;
    /**
     * Null until first needed; getMaxExperiments fills it and keeps it.
     */
    @Nullable
    private Integer maxExperiments;

    public ExperimentReplacer(Context context, a_2 analyticsConnector2, String str) {
        this.analyticsConnector = analyticsConnector2;
        this.originName = str;
        this.maxExperiments = null;
    }

    private void registerExperiment(a_2.c_2 userProperty) {
        this.analyticsConnector.a(userProperty);
    }

    private void addExperiments(List<Experiment> list) {
        // The stored list is read again after applyExperiments has cleared outdated entries, so
        // only entries still wanted count toward the limit.
        Deque<a_2.c_2> deque = new ArrayDeque<>(getStoredExperiments());
        int maxExperiments2 = getMaxExperiments();
        for (Experiment experiment : list) {
            // Drop the oldest stored experiments until there is room for a new one
            while (deque.size() >= maxExperiments2) {
                // With a limit of 2 and stored [A, B], adding C clears A and leaves [B, C]; adding
                // C and D clears A and then B.
                clearExperiment(deque.pollFirst().b);
            }
            a_2.c_2 userProperty = experiment.toConditionalUserProperty(this.originName);
            registerExperiment(userProperty);
            deque.offer(userProperty);
        }
    }

    private static List<Experiment> parseExperiments(List<Map<String, String>> list) throws AbtException {
        List<Experiment> arrayList = new ArrayList<>();
        for (Map<String, String> experiment : list) {
            arrayList.add(Experiment.fromMap(experiment));
        }
        return arrayList;
    }

    @WorkerThread
    private List<a_2.c_2> getStoredExperiments() {
        return this.analyticsConnector.g(this.originName, "");
    }

    private ArrayList<Experiment> filterNewExperiments(List<Experiment> list, Set<String> set) {
        ArrayList<Experiment> arrayList = new ArrayList<>();
        for (Experiment experiment : list) {
            if (!set.contains(experiment.getName())) {
                arrayList.add(experiment);
            }
        }
        return arrayList;
    }

    private ArrayList<a_2.c_2> filterOutdatedExperiments(List<a_2.c_2> list, Set<String> set) {
        ArrayList<a_2.c_2> arrayList = new ArrayList<>();
        for (a_2.c_2 next : list) {
            if (!set.contains(next.b)) {
                arrayList.add(next);
            }
        }
        return arrayList;
    }

    @WorkerThread
    private int getMaxExperiments() {
        // The limit is looked up once per instance; later calls reuse the cached value.
        if (this.maxExperiments == null) {
            this.maxExperiments = this.analyticsConnector.f(this.originName);
        }
        return this.maxExperiments.intValue();
    }

    private void clearExperiment(String str) {
        this.analyticsConnector.clearConditionalUserProperty(str, null, null);
    }

    private void clearExperiments(Collection<a_2.c_2> collection) {
        for (a_2.c_2 userProperty : collection) {
            clearExperiment(userProperty.b);
        }
    }

    private void applyExperiments(List<Experiment> list) throws AbtException {
        // An empty replacement list means no experiment should remain, so every stored one is
        // cleared.
        if (list.isEmpty()) {
            clearAllExperiments();
            return;
        }
        Set<String> hashSet = new HashSet<>();
        for (Experiment experiment : list) {
            hashSet.add(experiment.getName());
        }
        List<a_2.c_2> storedExperiments = getStoredExperiments();
        Set<String> hashSet2 = new HashSet<>();
        for (a_2.c_2 userProperty : storedExperiments) {
            hashSet2.add(userProperty.b);
        }
        // Clearing runs before adding, so removed entries free room under the limit before any new
        // one is registered.
        clearExperiments(filterOutdatedExperiments(storedExperiments, hashSet));
        addExperiments(filterNewExperiments(list, hashSet2));
    }

    private void checkConnector() throws AbtException {
        // Without a connector nothing can be read or cleared, so the public entry points fail at
        // once with AbtException.
        if (this.analyticsConnector == null) {
            throw new AbtException("The Analytics SDK is not available. Please check that the Analytics SDK is included in your app dependencies.");
        }
    }

    @WorkerThread
    public void clearAllExperiments() throws AbtException {
        checkConnector();
        clearExperiments(getStoredExperiments());
    }

    @WorkerThread
    public void updateExperiments(List<Map<String, String>> list) throws AbtException {
        checkConnector();
        // The null check comes after the connector check, so a missing connector is reported
        // first.
        if (list == null) {
            throw new IllegalArgumentException("The replacementExperiments list is null.");
        }
        applyExperiments(parseExperiments(list));
    }
}
