// Stand-in for the app's analytics plugin SDK (package jp.co.weltalin.android.yas.yaplugin), which no
// registry serves. Only the members the app calls, under the names the app calls them by; it records
// nothing remote: the loggers keep their last values in memory only.
package jp.co.weltalin.android.yas.yaplugin;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

/** Entry point of the plugin: one instance per application, one logger per logging id. */
public class b_2 {
    private static b_2 instance;

    private final Application application;
    private final Map<String, Logger> loggers = new HashMap<>();

    private b_2(Application application) {
        this.application = application;
    }

    /** Returns the plugin instance for this application. */
    public static synchronized b_2 a(Application application) {
        if (instance == null) {
            instance = new b_2(application);
        }
        return instance;
    }

    /** Returns the logger for a logging id, or null when there is no id. */
    public synchronized Logger b(String loggingId) {
        if (loggingId == null || loggingId.isEmpty()) {
            return null;
        }
        Logger logger = loggers.get(loggingId);
        if (logger == null) {
            logger = new Logger(loggingId);
            loggers.put(loggingId, logger);
        }
        return logger;
    }
}
