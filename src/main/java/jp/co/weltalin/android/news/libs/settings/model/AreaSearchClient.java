/*
 * Sends the typed text to v1/areaSuggest and passes the suggestion list, taken out of
 * SuggestResponse, to the callback given at construction. Only the latest request is kept in call,
 * so cancel stops that one. A new search does not cancel the previous one, and a canceled request
 * never reports.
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
import jp.co.weltalin.android.news.libs.settings.data.AreaSuggestData;
import jp.co.weltalin.android.news.libs.tools.Network;
import jp.co.weltalin.android.news.libs.tools.RennoZo;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 入力した文字列から地域の候補を検索するクライアントです。結果は {@link ResultCallback} に返します。
 */
public class AreaSearchClient {

    /** 候補一覧のレスポンスです。 */
    public static class SuggestResponse {
        /**
         * A new SuggestResponse holds an empty list rather than null.
         */
        private List<AreaSuggestData> entry = new ArrayList<>();

        public List<AreaSuggestData> getEntry() {
            return entry;
        }
    }

    public interface Service {
        @GET("v1/areaSuggest")
        Call<SuggestResponse> search(@Query("query") String query);
    }

    private final Context context;
    private final ResultCallback<List<AreaSuggestData>> callback;
    private final Service service;
    private Call<SuggestResponse> call;

    public AreaSearchClient(Context context, ResultCallback<List<AreaSuggestData>> callback) {
        this.context = context;
        this.callback = callback;
        ClientConfig config = new ClientConfig();
        config.setSecret("YOUR_APP_ID");
        this.service = ServiceFactory.createService(Service.class, ClientFactory.createClient(10L, config));
    }

    /**
     * 地域の候補を検索します。
     *
     * @param query 入力された文字列
     */
    public void search(String query) {
        // Replaces call without canceling the earlier request. Results of overlapping searches can
        // arrive in any order, and each one is delivered.
        call = service.search(query);
        call.enqueue(new Callback<SuggestResponse>() {
            @Override
            public void onResponse(Call<SuggestResponse> c, Response<SuggestResponse> response) {
                if (c.isCanceled()) {
                    return;
                }
                if (response.isSuccessful() && response.body() != null) {
                    // Delivers only the entry list, not the wrapper.
                    callback.onSuccess(response.body().getEntry());
                } else {
                    callback.onError(response.code());
                }
            }

            @Override
            public void onFailure(Call<SuggestResponse> c, Throwable t) {
                if (c.isCanceled()) {
                    return;
                }
                RennoZo.logError(AreaSearchClient.class.getSimpleName(), "AreaSearchClient Error!", t);
                // A timeout reports -4 whatever the connectivity. Other failures report -2 if
                // Network.isConnected is false and -10 otherwise.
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
     * 実行中の検索を取り消します。
     */
    public void cancel() {
        // Cancels only the most recent search. call is not cleared, so a second cancel targets the
        // same request again.
        if (call != null) {
            call.cancel();
        }
    }
}
