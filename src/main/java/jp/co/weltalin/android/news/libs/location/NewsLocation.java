/*
 * Runs one location lookup with a 30-second timeout and reports the result through a
 * caller-supplied listener. The constructor picks the Play Services backend when it is available,
 * otherwise the platform one. It prepares that backend with an internal listener that stops the
 * timer before forwarding results. start() starts the request and the timer thread, and stop()
 * cancels both. If neither a fix nor a failure arrives in time, the timer cancels the backend and
 * reports a failure itself.
 */
package jp.co.weltalin.android.news.libs.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.List;

public class NewsLocation {
    private Context context;
    private NewsLocationManager locationManager;
    private NewsLocationCallbacksListener callbacksListener;
    private NewsLocationCallbacksListener internalListener;
    private TimeoutThread timeoutThread;

    /**
     * Polls once per second instead of waiting once, so that finish() takes effect within about a
     * second.
     */
    private class TimeoutThread extends Thread {
        private long interval = 1000;
        private long timeoutMillis = 30 * 1000;

        private volatile boolean stopped = false;
        private long elapsed = 0;

        public void finish() {
            this.stopped = true;
        }

        public void run() {
            while (!stopped) {
                // Checked before each sleep. With 1000 ms steps, elapsed is 30000 on the 31st
                // check, which is not greater than 30000, so the timeout fires at elapsed 31000,
                // about 31 seconds after start.
                if (elapsed > timeoutMillis) {
                    locationManager.cancel();

                    // Calls the caller's listener directly, not internalListener, because the
                    // timer is already ending.
                    if (callbacksListener != null) {
                        callbacksListener.onFailure();
                    }
                    return;
                }

                try {
                    Thread.sleep(interval);
                } catch (InterruptedException e) {
                    return;
                }

                elapsed += interval;
            }
        }
    }

    /**
     * Returns true when either the GPS or the network provider is enabled, and false for a null
     * context.
     */
    public static boolean isLocationEnabled(Context context) {
        if (context == null) {
            return false;
        }

        LocationManager man = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> names = man.getProviders(true);

        return names.indexOf(LocationManager.GPS_PROVIDER) != -1
                || names.indexOf(LocationManager.NETWORK_PROVIDER) != -1;
    }

    public NewsLocation(Context context, NewsLocationCallbacksListener listener) {
        this.context = context;
        this.callbacksListener = listener;
        this.timeoutThread = new TimeoutThread();

        // Wraps the caller's listener so that any backend result stops the timeout thread first.
        // This keeps a late timeout from also sending onFailure().
        internalListener = new NewsLocationCallbacksListener() {
            @Override
            public void onFailure() {
                timeoutThread.finish();

                if (callbacksListener != null) {
                    callbacksListener.onFailure();
                }
            }

            @Override
            public void onLocationFound(Location location) {
                timeoutThread.finish();

                if (callbacksListener != null) {
                    callbacksListener.onLocationFound(location);
                }
            }
        };

        // A result of 0 selects the fused-location backend. Any other result falls back to the
        // platform LocationManager.
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(this.context) == 0) {
            // Google Play Services 利用可能
            locationManager = new NewsGmsLocation();
        } else {
            // Google Play Services 利用不可能
            locationManager = new NewsDefaultLocation();
        }

        // The backend is prepared here, so start() only needs to call execute().
        locationManager.start(this.context, this.internalListener);
    }

    public void stop() {
        locationManager.cancel();
        timeoutThread.finish();
    }

    public void start() {
        locationManager.execute();
        // A Thread can be started only once, so calling start() twice on the same instance throws
        // IllegalThreadStateException.
        timeoutThread.start();
    }

    public interface NewsLocationCallbacksListener {
        void onLocationFound(Location location);
        void onFailure();
    }

    public interface NewsLocationManager {
        void start(Context context, NewsLocation.NewsLocationCallbacksListener listener);
        void cancel();
        void execute();
    }
}
