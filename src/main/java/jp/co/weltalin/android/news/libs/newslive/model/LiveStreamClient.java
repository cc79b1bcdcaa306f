/*
 * Fetches the live-stream list with one GET to v1/liveStream. It passes a fixed OS id, the
 * major-minor OS version, and the auto-play flag and category held on the client. Builder writes
 * autoPlay and category straight onto the client it wraps, and build() attaches the Retrofit
 * service, so those values are fixed before requestLiveStream runs. Results come back through this
 * class's own Retrofit callbacks and map to ResultCallback success or integer error codes, using
 * the same network-failure codes as the country check.
 */
package jp.co.weltalin.android.news.libs.newslive.model;

import api.ClientConfig;
import api.ClientFactory;
import api.ResultCallback;
import api.ServiceFactory;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import jp.co.weltalin.android.news.libs.newslive.data.LiveStreamResponseData;
import jp.co.weltalin.android.news.libs.tools.Network;
import jp.co.weltalin.android.news.libs.tools.RennoZo;
import jp.co.weltalin.android.news.libs.tools.Version;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * ニュースライブAPI
 */
@VisibleForTesting(otherwise = VisibleForTesting.PACKAGE_PRIVATE)
public class LiveStreamClient implements Callback<LiveStreamResponseData> {

    private final Context context;

    private ResultCallback<LiveStreamResponseData> callback;

    private Service service;

    /**
     * This is a boxed Boolean; if Builder.autoPlay receives null, requestLiveStream throws
     * NullPointerException when it unboxes the value into the boolean query parameter.
     */
    private Boolean autoPlay = false;

    private String category;

    /**
     * Only the newest call is kept, so cancelRequest cannot reach an earlier call that a second
     * request has replaced.
     */
    private Call<LiveStreamResponseData> call;

    /**
     * Builder
     */
    public static class Builder {

        /**
         * Builder methods write directly into this instance, so when a setter is called more than
         * once, the last value wins.
         */
        private LiveStreamClient client;

        public Builder(@NonNull final Context context) {
            client = new LiveStreamClient(context);
        }

        public LiveStreamClient build() {
            ClientConfig config = new ClientConfig();
            config.setSecret("YOUR_APP_ID");

            OkHttpClient okHttpClient = ClientFactory.createClient(10L, config);
            client.service = ServiceFactory.createService(Service.class, okHttpClient);

            return client;
        }

        public Builder autoPlay(final Boolean autoPlay) {
            client.autoPlay = autoPlay;
            return this;
        }

        public Builder category(final String category) {
            client.category = category;
            return this;
        }
    }

    public interface Service {
        @GET("v1/liveStream")
        Call<LiveStreamResponseData> create(
                @Query("os_id") final int osId
                , @Query("os_version") final String osVersion
                , @Query("auto_play") final boolean autoPlay
                , @Query("category") final String category
        );
    }

    /**
     * ライブリクエストをキャンセルします。
     */
    public void cancelRequest() {
        if (call != null && call.isExecuted()) {
            call.cancel();
        }
    }

    /**
     * リクエスト実行
     */
    public void requestLiveStream() {
        final int deviceOsId = 2; // OSIDは固定値
        final String osVersion = new Version().getMajorMinor();

        call = service.create(deviceOsId, osVersion, autoPlay, category);
        call.enqueue(this);
    }

    /**
     * コールバックを設定します。
     *
     * @param callback コールバック
     */
    public void setCallback(final ResultCallback<LiveStreamResponseData> callback) {
        this.callback = callback;
    }

    private LiveStreamClient(Context context) {
        this.context = context;
    }

    @Override
    public void onResponse(Call<LiveStreamResponseData> call, Response<LiveStreamResponseData> response) {
        // A non-success status, including a 2xx with no body, is logged here even when no callback
        // is set, and then reported with its status code.
        if (response.isSuccessful() && response.body() != null) {
            if (callback != null) {
                callback.onSuccess(response.body());
            }
        } else {
            RennoZo.logError(this.getClass().getSimpleName(), "NewsLiveClient Error! : code = " + response.code());
            if (callback != null) {
                callback.onError(response.code());
            }
        }
    }

    @Override
    public void onFailure(Call<LiveStreamResponseData> call, Throwable t) {
        RennoZo.logError(this.getClass().getSimpleName(), "NewsLiveClient Error!", t);

        if (callback == null) {
            return;
        }

        // The IOException subclasses are tested first; if IOException came first, timeouts and
        // unknown hosts would both become -3.
        if (t instanceof SocketTimeoutException) {
            callback.onError(-4);
        } else if (t instanceof UnknownHostException) {
            // When offline the code is -2, or -11 in airplane mode; an unknown host while
            // connected gets -10, the same as any unexpected throwable.
            if (!(Network.isConnected(context))) {
                int code = -2;
                if (Network.isAirplaneMode(context)) {
                    code = -11;
                }
                RennoZo.logWarning(this.getClass().getSimpleName(), "Not Connected. ClientCallback code = " + code);
                callback.onError(code);
            } else {
                callback.onError(-10);
            }
        } else if (t instanceof IOException) {
            callback.onError(-3);
        } else {
            callback.onError(-10);
        }
    }
}
