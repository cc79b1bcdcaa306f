/*
 * Gets a single location fix through the platform LocationManager when Google Play Services are
 * not used. start() stores the listener and looks up the system service, and execute() then
 * registers one listener with both the network and GPS providers. The first fix that passes the
 * accuracy check unregisters the listener and is passed to the callbacks, so at most one fix is
 * delivered per execute().
 */
package jp.co.weltalin.android.news.libs.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;

import jp.co.weltalin.android.news.libs.tools.RennoZo;
import jp.co.weltalin.android.news.v2.ext.BuildVersionKt;

public class NewsDefaultLocation implements NewsLocation.NewsLocationManager {
    private Context context;
    private NewsLocation.NewsLocationCallbacksListener callbacksListener;
    private LocationManager locationManager;

    /**
     * One listener instance is shared by both providers, so the single removeUpdates call in
     * cancel() stops them both.
     */
    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (location == null) {
                return;
            }

            // The accuracy filter applies only below Android S. On S or later any non-null fix is
            // accepted, however coarse.
            if (!BuildVersionKt.isSOrLater(new Build()) && (location.getAccuracy() > 500f)) {
                // 精度が500mより悪い場合は無視する
                return;
            }

            // Unregistering before the callback keeps a second fix, from the other provider, from
            // reaching the listener again.
            cancel();

            callbacksListener.onLocationFound(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    };

    @Override
    public void start(Context context, NewsLocation.NewsLocationCallbacksListener listener) {
        this.context = context.getApplicationContext();
        this.callbacksListener = listener;
        // start() must run before cancel() or execute(), since both use this manager.
        locationManager = (LocationManager)this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public void cancel() {
        locationManager.removeUpdates(locationListener);
    }

    @Override
    public void execute() {
        // Each provider is registered in its own try block, so a failure for one, such as a
        // disabled provider or missing permission, is only logged and the other is still
        // requested.
        try {
            // 精度の判定は onLocationChanged() で行う
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
        } catch (Exception e) {
            RennoZo.e(e);
        }
        try {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
        } catch (Exception e) {
            RennoZo.e(e);
        }
    }
}
