/*
 * Sends one GET to v1/countryCheck with the device's IP address through Retrofit and turns the
 * asynchronous result into a ResultCallback success or an integer error code. The private
 * constructor forces creation through Builder, and build() is the only place that sets service.
 * The client is its own Retrofit Callback, so results arrive in onResponse or onFailure. The
 * callback field is read when a result arrives, not when the request is sent, so setting it to
 * null silences a pending request.
 */
package jp.co.weltalin.android.news.libs.newslive.model;

import api.ClientConfig;
import api.ClientFactory;
import api.ResultCallback;
import api.ServiceFactory;

import android.content.Context;

import androidx.annotation.VisibleForTesting;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import jp.co.weltalin.android.news.libs.newslive.data.CountryCheckResponseData;
import jp.co.weltalin.android.news.libs.tools.Network;
import jp.co.weltalin.android.news.libs.tools.RennoZo;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 国判定系API
 */
@VisibleForTesting(otherwise = VisibleForTesting.PACKAGE_PRIVATE)
public class CountryCheckClient implements Callback<CountryCheckResponseData> {

    private final Context context;

    /**
     * When this is null, results are dropped, though failures are still logged.
     */
    private ResultCallback<CountryCheckResponseData> callback;

    private Service service;

    /**
     * Holds only the latest call; a second requestCountryCheck replaces it, so cancelRequest
     * reaches only the newest request.
     */
    private Call<CountryCheckResponseData> call;

    /**
     * Builder
     */
    public static class Builder {

        private final CountryCheckClient client;

        public Builder(final Context context) {
            client = new CountryCheckClient(context);
        }

        public CountryCheckClient build() {
            ClientConfig config = new ClientConfig();
            config.setSecret("YOUR_APP_ID");

            OkHttpClient okHttpClient = ClientFactory.createClient(10L, config);
            client.service = ServiceFactory.createService(Service.class, okHttpClient);
            return client;
        }
    }

    public interface Service {
        @GET("v1/countryCheck")
        Call<CountryCheckResponseData> check(@Query("ip") final String clientIp);
    }

    /**
     * 国判定リクエストをキャンセルします。
     */
    public void cancelRequest() {
        // isExecuted is true once enqueue has run, so a client that never sent a request skips the
        // cancel.
        if (call != null && call.isExecuted()) {
            call.cancel();
        }
    }

    /**
     * リクエスト実行
     */
    public void requestCountryCheck() {
        final String clientIp = Network.getIPAddress();

        call = service.check(clientIp);
        call.enqueue(this);
    }

    /**
     * コールバックを設定します。
     *
     * @param callback コールバック
     */
    public void setCallback(final ResultCallback<CountryCheckResponseData> callback) {
        this.callback = callback;
    }

    private CountryCheckClient(Context context) {
        this.context = context;
    }

    @Override
    public void onResponse(Call<CountryCheckResponseData> call, Response<CountryCheckResponseData> response) {
        if (callback == null) {
            return;
        }
        // A 2xx status with no body is reported as an error with that status code; for example,
        // 204 leads to onError(204).
        if (response.isSuccessful() && response.body() != null) {
            callback.onSuccess(response.body());
        } else {
            callback.onError(response.code());
        }
    }

    @Override
    public void onFailure(Call<CountryCheckResponseData> call, Throwable t) {
        // Logging comes before the null check, so failures are recorded even when no callback is
        // set.
        RennoZo.logError(this.getClass().getSimpleName(), "CountryCheckClient Error!", t);

        if (callback == null) {
            return;
        }

        // This check comes before the IOException branch because SocketTimeoutException and
        // UnknownHostException are both IOException subclasses; in the other order they would fall
        // into -3.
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
