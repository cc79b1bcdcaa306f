/*
 * Fetches the control data over Retrofit and reports the result to an optional listener. The
 * Builder creates the client, attaches a listener and, in build, an OkHttp-backed Service; load
 * needs build to have run first, because it calls that service. load enqueues the request with the
 * client itself as the callback, so onResponse or onFailure runs when it completes. A successful
 * body is written to ControlCache before the listener sees it.
 */
package jp.co.weltalin.android.news.libs.info.model;

import api.ApiErrors;
import api.ServiceFactory;
import api.ClientFactory;
import api.ResultCallback;

import android.content.Context;

import retrofit2.http.GET;
import retrofit2.http.Query;

import jp.co.weltalin.android.news.libs.info.data.ControlResponseData;
import jp.co.weltalin.android.news.libs.tools.RennoZo;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ControlClient implements Callback<ControlResponseData> {
    public static class Builder {
        private final ControlClient client;
        public Builder(Context context) {
            client = new ControlClient(context);
        }
        public ControlClient build() {
            OkHttpClient httpClient = ClientFactory.createClient();
            ControlClient.setService(client, ServiceFactory.createService(Service.class, httpClient));
            return client;
        }
        public Builder withListener(ResultCallback<ControlResponseData> listener) {
            ControlClient.setListener(client, listener);
            return this;
        }
    }

    public interface Service {
        @GET("v2/control")
        Call<ControlResponseData> fetch(@Query("os_id") String osId);
    }

    private ResultCallback<ControlResponseData> listener;
    private final Context context;
    private Service service;
    private Call<ControlResponseData> call;

    private ControlClient(Context context) {
        this.context = context;
    }
    static void setListener(ControlClient client, ResultCallback<ControlResponseData> listener) {
        client.listener = listener;
    }
    static void setService(ControlClient client, Service service) {
        client.service = service;
    }

    @Override
    public void onFailure(Call<ControlResponseData> call, Throwable t) {
        RennoZo.logException(getClass().getSimpleName(), "API Request Failure", t);
        if (listener != null) {
            // Transport failures are logged and mapped to an error code by ApiErrors.fromFailure
            // before reaching the listener.
            listener.onError(ApiErrors.fromFailure(context, call, t));
        }
    }

    @Override
    public void onResponse(Call<ControlResponseData> call, Response<ControlResponseData> response) {
        // A non-2xx HTTP status is passed to the listener as the error code itself, so a 503
        // arrives as onError(503).
        if (!response.isSuccessful()) {
            RennoZo.logMessage(getClass().getSimpleName(), "API Request Failure: " + response.code());
            if (listener != null) {
                listener.onError(response.code());
            }
            return;
        }

        // A successful response with no body is reported as the fixed code -7 and is not cached.
        if (response.body() == null) {
            if (listener != null) {
                listener.onError(-7);
            }
            return;
        }

        // The response is cached before the listener is notified, so a listener reading
        // ControlCache already finds this response.
        ControlCache.writeCache(context, response.body());

        if (listener != null) {
            listener.onSuccess(response.body());
        }
    }

    public void load() {
        call = service.fetch("9");
        call.enqueue(this);
    }
}
