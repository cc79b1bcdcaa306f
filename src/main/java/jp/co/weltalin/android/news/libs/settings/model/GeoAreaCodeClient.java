/*
 * Finds the device location through NewsLocation, then asks v1/geoAreaCode for the area at that
 * latitude and longitude and passes the result to the callback. start must run first; each call
 * clears canceled and creates a new NewsLocation. The canceled flag is shared by the location and
 * network callbacks and stops delivery after cancel, which also stops the location lookup and the
 * request.
 */
package jp.co.weltalin.android.news.libs.settings.model;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import java.net.SocketTimeoutException;

import api.ClientConfig;
import api.ClientFactory;
import api.ResultCallback;
import api.ServiceFactory;
import jp.co.weltalin.android.news.libs.location.NewsLocation;
import jp.co.weltalin.android.news.libs.settings.data.GeoAreaCodeData;
import jp.co.weltalin.android.news.libs.tools.Network;
import jp.co.weltalin.android.news.libs.tools.RennoZo;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 現在位置の地域コードを受け取るクライアントです。結果は {@link ResultCallback} に返します。
 */
public class GeoAreaCodeClient {

    public interface Service {
        @GET("v1/geoAreaCode")
        Call<GeoAreaCodeData> fetch(@Query("lat") double latitude, @Query("lon") double longitude);
    }

    private final Context context;
    private final ResultCallback<GeoAreaCodeData> callback;
    private final Service service;
    private NewsLocation location;
    private Call<GeoAreaCodeData> call;
    /**
     * Set by cancel and cleared by start. Every callback checks it, the network ones included, in
     * place of Call.isCanceled.
     */
    private boolean canceled;

    public GeoAreaCodeClient(Context context, ResultCallback<GeoAreaCodeData> callback) {
        this.context = context;
        this.callback = callback;
        ClientConfig config = new ClientConfig();
        config.setSecret("YOUR_APP_ID");
        this.service = ServiceFactory.createService(Service.class, ClientFactory.createClient(10L, config));
    }

    /**
     * 現在位置を取得し、その地域コードを取得します。
     */
    public void start() {
        canceled = false;
        location = new NewsLocation(context, new NewsLocation.NewsLocationCallbacksListener() {
            @Override
            public void onLocationFound(Location found) {
                // The network request starts only after a location is found. fetch ignores the
                // location if canceled is already set.
                fetch(found);
            }

            @Override
            public void onFailure() {
                // The timeout reports from its own thread.
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (!canceled) {
                        // A location failure always reports -10, the same code as a general
                        // network failure.
                        callback.onError(-10);
                    }
                });
            }
        });
        location.start();
    }

    private void fetch(Location found) {
        // Covers the gap between finding a location and sending the request: after cancel, no
        // request is sent.
        if (canceled) {
            return;
        }
        // Overwrites call, so cancel reaches only the request from the latest fetch.
        call = service.fetch(found.getLatitude(), found.getLongitude());
        call.enqueue(new Callback<GeoAreaCodeData>() {
            @Override
            public void onResponse(Call<GeoAreaCodeData> c, Response<GeoAreaCodeData> response) {
                if (canceled) {
                    return;
                }
                if (response.isSuccessful() && response.body() != null) {
                    callback.onSuccess(response.body());
                } else {
                    callback.onError(response.code());
                }
            }

            @Override
            public void onFailure(Call<GeoAreaCodeData> c, Throwable t) {
                if (canceled) {
                    return;
                }
                RennoZo.logError(GeoAreaCodeClient.class.getSimpleName(), "GeoAreaCodeClient Error!", t);
                // Same mapping as the other clients: a timeout gives -4, offline gives -2, and
                // anything else gives -10.
                if (t instanceof SocketTimeoutException) {
                    callback.onError(-4);
                } else if (!Network.isConnected(context)) {
                    callback.onError(-2);
                } else {
                    callback.onError(-10);
                }
            }
        });
    }

    /**
     * 取得を取り消します。以後、結果はコールバックに返しません。
     */
    public void cancel() {
        // The flag is set first, so a result already in flight is dropped even if stopping the
        // location lookup or the request comes too late.
        canceled = true;
        if (location != null) {
            location.stop();
        }
        if (call != null) {
            call.cancel();
        }
    }
}
