// Stand-in for the app's analytics plugin SDK (package jp.co.weltalin.android.yas.yaplugin), which no
// registry serves. Only the members the app calls, under the names the app calls them by; it records
// nothing remote: it keeps its last values in memory only.
package jp.co.weltalin.android.yas.yaplugin;

/** Logger for one logging id. */
public class Logger {
    private final String loggingId;
    private String screenName;
    private String testId;

    Logger(String loggingId) {
        this.loggingId = loggingId;
    }

    public String getLoggingId() {
        return loggingId;
    }

    public String getScreenName() {
        return screenName;
    }

    public String getTestId() {
        return testId;
    }

    /** Sets the screen that the following logs belong to. */
    public void h(String screenName) {
        this.screenName = screenName;
    }

    /** Sets the A/B test id. */
    public void g(String testId) {
        this.testId = testId;
    }

    /** Screen view log for the current screen: not sent anywhere by this stand-in. */
    public void f(a_2 params, boolean isNonInteraction) {
    }

    /** Event log for the current screen: not sent anywhere by this stand-in. */
    public void d(String category, String action, String label, int value, a_2 params, boolean isNonInteraction) {
    }
}
