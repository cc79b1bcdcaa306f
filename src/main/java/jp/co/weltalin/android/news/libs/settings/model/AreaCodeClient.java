/*
 * Requests the child areas of an area code from v1/areaCode and passes each result to the callback
 * given at construction. Every fetch is enqueued and kept in calls until its response or failure
 * arrives, and call points at the newest one. cancel stops only that newest request, while
 * cancelAll cancels every pending one. A canceled request never reaches the callback.
 */
package jp.co.weltalin.android.news.libs.settings.model;

import android.content.Context;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import api.ClientConfig;
import api.ClientFactory;
import api.ResultCallback;
import api.ServiceFactory;
import jp.co.weltalin.android.news.libs.settings.data.AreaCodeData;
import jp.co.weltalin.android.news.libs.tools.Network;
import jp.co.weltalin.android.news.libs.tools.RennoZo;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 地域コード一覧(指定した地域の下位の地域)を取得するクライアントです。結果は {@link ResultCallback} に返します。
 */
public class AreaCodeClient {

    public interface Service {
        @GET("v1/areaCode")
        Call<AreaCodeData> fetch(@Query("code") String code);
    }

    private final Context context;
    private final ResultCallback<AreaCodeData> callback;
    private final Service service;
    /**
     * Requests that have not been answered yet. Each is added before enqueue and removed first
     * thing in its callback.
     */
    private final List<Call<AreaCodeData>> calls = new ArrayList<>();
    private Call<AreaCodeData> call;

    public AreaCodeClient(Context context, ResultCallback<AreaCodeData> callback) {
        this.context = context;
        this.callback = callback;
        ClientConfig config = new ClientConfig();
        config.setSecret("YOUR_APP_ID");
        this.service = ServiceFactory.createService(Service.class, ClientFactory.createClient(10L, config));
    }

    /**
     * 指定した地域コードの下位の地域一覧を取得します。
     *
     * @param code 地域コード
     */
    public void fetchAreaCode(String code) {
        // Overwrites call without canceling the earlier request. Several fetches can therefore run
        // at once, and each still reports to the callback.
        call = service.fetch(code);
        calls.add(call);
        call.enqueue(new Callback<AreaCodeData>() {
            @Override
            public void onResponse(Call<AreaCodeData> c, Response<AreaCodeData> response) {
                // Removal comes before the cancel check, so canceled requests also leave the list.
                calls.remove(c);
                if (c.isCanceled()) {
                    return;
                }
                if (response.isSuccessful() && response.body() != null) {
                    callback.onSuccess(response.body());
                } else {
                    callback.onError(response.code());
                }
            }

            @Override
            public void onFailure(Call<AreaCodeData> c, Throwable t) {
                calls.remove(c);
                if (c.isCanceled()) {
                    return;
                }
                RennoZo.logError(AreaCodeClient.class.getSimpleName(), "AreaCodeClient Error!", t);
                // A SocketTimeoutException gives -4. Any other failure gives -2 when
                // Network.isConnected is false and -10 otherwise, so a timeout while offline still
                // reports -4.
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
     * 最後に開始した取得を取り消します。
     */
    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }

    /**
     * 実行中のすべての取得を取り消します。
     */
    public void cancelAll() {
        // Iterates over a copy, so removals made by the callbacks cannot disturb the loop. The
        // clear call then drops entries whose callbacks have not run yet.
        for (Call<AreaCodeData> c : new ArrayList<>(calls)) {
            c.cancel();
        }
        calls.clear();
    }
}
