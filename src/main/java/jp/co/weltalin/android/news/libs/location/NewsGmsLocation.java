/*
 * Gets a location fix through the Google Play Services fused location API. start() only builds the
 * GoogleApiClient, and execute() connects it. onConnected() then requests high-rate updates, and
 * each update comes back to onLocationChanged(). That method either reports a failure or stops the
 * updates and passes the fix to the stored listener. A failed connection is also reported to the
 * listener as a failure. This object is the client's connection and location listener, so the
 * client and the listener field form its only shared state.
 */
package jp.co.weltalin.android.news.libs.location;

import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;

import jp.co.weltalin.android.news.libs.tools.RennoZo;
import jp.co.weltalin.android.news.v2.ext.BuildVersionKt;

import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;

public class NewsGmsLocation implements NewsLocation.NewsLocationManager, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
    private GoogleApiClient apiClient;
    private static final String TAG = NewsGmsLocation.class.getSimpleName();
    private NewsLocation.NewsLocationCallbacksListener callbacksListener;
    /**
     * Update interval in milliseconds (5 seconds) for the location request.
     */
    private long interval = 5000;

    public NewsGmsLocation() {
        apiClient = null;
    }

    /**
     * Only logs the outcome of registering for updates. A registration failure is not passed to
     * the listener, so that case is left to the outer timeout.
     */
    private ResultCallback<Status> statusCallback = new ResultCallback<Status>() {
        @Override
        public void onResult(Status status) {
            if (status.isSuccess()) {
                // 登録成功
                RennoZo.d(TAG, "LocationRequest is Success.");
            } else if (status.hasResolution()) {
                // 解決可能
                if (status.getResolution() != null) {
                    RennoZo.d(TAG, "LocationRequest has Resolution. " + status.getResolution().toString());
                }
            } else {
                // 登録失敗
                RennoZo.d(TAG, "Registering failed. Message:" + status.getStatusMessage());
            }
        }
    };

    @Override
    public void start(Context context, NewsLocation.NewsLocationCallbacksListener callbacksListener) {
        this.callbacksListener = callbacksListener;
        // Builds the client without connecting, so no connection callbacks run until execute()
        // calls connect().
        this.apiClient = new GoogleApiClient.Builder(context.getApplicationContext())
                .addApi((Api) LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
    }

    @Override
    public void cancel() {
        // Requires start() first, since apiClient is null until then. When neither connected nor
        // connecting, this does nothing.
        if (apiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
            apiClient.disconnect();
        } else if (apiClient.isConnecting()) {
            apiClient.disconnect();
        }
    }

    @Override
    public void execute() {
        // Connecting is asynchronous: the result arrives later in onConnected() or
        // onConnectionFailed().
        apiClient.connect();
    }

    @Override
    public void onConnected(Bundle bundle) {
        // 位置情報の更新を要求する
        if (apiClient.isConnected()) {
            LocationRequest request = LocationRequest.create();
            // The priority value is passed as is, and the interval comes from the interval field.
            request.setPriority(100);
            request.setInterval(interval);
            LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, request, this)
                    .setResultCallback(statusCallback);
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Only a failure without a resolution is logged, but the listener gets onFailure() in
        // every case. The call relies on start() having set the listener.
        if (!connectionResult.hasResolution()) {
            RennoZo.warn(TAG, "GoogleAPIClient Connection Error!" + "\nErrorCode():" + connectionResult.getErrorCode() + "\nObject:" + connectionResult.toString());
        }

        callbacksListener.onFailure();
    }

    @Override
    public void onConnectionSuspended(int cause) {
        String reason = "Unknown.";

        // Causes other than the two listed keep the "Unknown." text. The suspension is only
        // logged, and no callback is made.
        switch (cause) {
            case CAUSE_NETWORK_LOST:
                reason = "Lost NetWork.";
                break;
            case CAUSE_SERVICE_DISCONNECTED:
                reason = "Disconnected Service.";
                break;
        }

        RennoZo.d(TAG, "ConnectionSuspended : " + reason);
    }

    @Override
    public void onLocationChanged(Location location) {
        // Below Android S, a missing fix or one coarser than 500 m ends the attempt with
        // onFailure() at once. Updates are not cancelled here. On S or later the fix is passed on
        // without these checks, even when it is null.
        if (!BuildVersionKt.isSOrLater(new Build())) {
            if (location == null || location.getAccuracy() > 500f) {
                // 位置が取れないか精度が500mより悪い場合は失敗
                callbacksListener.onFailure();
                return;
            }
        }

        // Removing updates and disconnecting first means only one fix reaches the listener per
        // connection.
        cancel();

        if (callbacksListener != null) {
            callbacksListener.onLocationFound(location);
        }
    }
}
