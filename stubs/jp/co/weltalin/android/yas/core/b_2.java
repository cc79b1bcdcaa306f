// Stand-in for the core of the app's analytics SDK (package jp.co.weltalin.android.yas.core), which no
// registry serves. Only the members the app calls, under the names the app calls them by; it sends
// nothing remote: it keeps the last record it is given in memory only.
package jp.co.weltalin.android.yas.core;

/** The SDK's single instance; records a JSON payload under a tracking key, page and data name. */
public class b_2 {
    private static b_2 instance;

    private String[] lastRecord;

    private b_2() {
    }

    /** Returns the single instance. */
    public static synchronized b_2 d() {
        if (instance == null) {
            instance = new b_2();
        }
        return instance;
    }

    /** Records one payload: tracking key tk, page p, data name d, JSON data. */
    public synchronized void g(String tk, String p, String d, String data) {
        lastRecord = new String[]{tk, p, d, data};
    }
}
