package jp.co.weltalin.android.news.libs.search.model;

import android.content.Context;

import java.net.SocketTimeoutException;

import api.ClientConfig;
import api.ClientFactory;
import api.ResultCallback;
import api.ServiceFactory;
import jp.co.weltalin.android.news.libs.search.data.SuggestResponseData;
import jp.co.weltalin.android.news.libs.tools.Network;
import jp.co.weltalin.android.news.libs.tools.RennoZo;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Fetches the suggestion words for the text typed into the search box, for one search type
 * ("news", "srch", "isrch", "vsrch", "realtime"). The result goes to the {@link ResultCallback}
 * that {@link #setCallback} sets; a newer search cancels the one still running.
 */
public class SearchSuggestClient {

    public interface Service {
        @GET("v1/searchSuggest")
        Call<SuggestResponseData> search(@Query("type") String type, @Query("query") String query);
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public SearchSuggestClient build() {
            return new SearchSuggestClient(context);
        }
    }

    private final Context context;
    private final Service service;
    private ResultCallback<SuggestResponseData> callback;
    private Call<SuggestResponseData> call;

    private SearchSuggestClient(Context context) {
        this.context = context;
        ClientConfig config = new ClientConfig();
        config.setSecret("YOUR_APP_ID");
        this.service = ServiceFactory.createService(Service.class, ClientFactory.createClient(10L, config));
    }

    public void setCallback(ResultCallback<SuggestResponseData> callback) {
        this.callback = callback;
    }

    /**
     * Fetches the suggestions for the given text.
     *
     * @param type  the search type the suggestions are for
     * @param query the text typed so far
     */
    public void search(String type, String query) {
        cancelRequest();
        call = service.search(type, query);
        call.enqueue(new Callback<SuggestResponseData>() {
            @Override
            public void onResponse(Call<SuggestResponseData> c, Response<SuggestResponseData> response) {
                if (c.isCanceled() || callback == null) {
                    return;
                }
                if (response.isSuccessful() && response.body() != null) {
                    callback.onSuccess(response.body());
                } else {
                    callback.onError(response.code());
                }
            }

            @Override
            public void onFailure(Call<SuggestResponseData> c, Throwable t) {
                if (c.isCanceled() || callback == null) {
                    return;
                }
                RennoZo.logError(SearchSuggestClient.class.getSimpleName(), "SearchSuggestClient Error!", t);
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

    /** Cancels the running request; its result is not delivered. */
    public void cancelRequest() {
        if (call != null) {
            call.cancel();
            call = null;
        }
    }
}
