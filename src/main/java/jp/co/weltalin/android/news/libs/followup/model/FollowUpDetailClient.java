/*
 * Fetches one follow-up detail response over Retrofit and hands it to a ResultCallback, after
 * marking each article as read or unread from a local ReadArticleTable and numbering the articles
 * that are displayed. Builder.build() has to run before fetchDetail, because it creates the
 * service that fetchDetail calls and the table that onResponse reads. The loading flag is set by
 * fetchDetail and cleared by onResponse, onFailure or cancelFetch; while it is set, further
 * fetchDetail calls are dropped rather than queued. The client is itself the Retrofit callback, so
 * results come back through its own onResponse and onFailure.
 */
package jp.co.weltalin.android.news.libs.followup.model;

import api.ApiErrors;
import api.ServiceFactory;
import api.ClientFactory;
import api.ResultCallback;

import android.content.Context;

import androidx.annotation.NonNull;

import retrofit2.http.GET;
import retrofit2.http.Query;

import java.util.List;

import jp.co.weltalin.android.news.libs.db.ReadArticleTable;
import jp.co.weltalin.android.news.libs.followup.data.FollowUpDetailArticleData;
import jp.co.weltalin.android.news.libs.followup.data.FollowUpDetailResponseData;
import jp.co.weltalin.android.news.libs.tools.RennoZo;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FollowUpDetailClient implements Callback<FollowUpDetailResponseData> {

    private final Context context;

    private ResultCallback<FollowUpDetailResponseData> callback;
    private Service service;

    private Call<FollowUpDetailResponseData> call;

    private ReadArticleTable readArticleTable;

    /**
     * True from fetchDetail until a response, a handled failure or cancelFetch; while it is true,
     * fetchDetail ignores new requests.
     */
    private boolean loading;

    public interface Service {
        @GET("v2/followUp/detail")
        Call<FollowUpDetailResponseData> fetch(@Query("follow_up_id") String query);
    }

    public static class Builder {
        private final FollowUpDetailClient client;

        public Builder(Context context) {
            client = new FollowUpDetailClient(context);
        }

        public FollowUpDetailClient build() {
            OkHttpClient httpClient = ClientFactory.createClient();
            client.service = ServiceFactory.createService(Service.class, httpClient);
            client.readArticleTable = new ReadArticleTable(client.context);
            return client;
        }

        public Builder setCallback(ResultCallback<FollowUpDetailResponseData> callback) {
            client.callback = callback;
            return this;
        }
    }

    @Override
    public void onFailure(Call<FollowUpDetailResponseData> call, Throwable t) {
        // Only a failure of the most recent call is handled; a failure from an earlier call object
        // returns without touching loading or the callback.
        if (call != this.call) {
            return;
        }
        loading = false;
        RennoZo.exception(getClass().getSimpleName(), "API Request Failure", t);
        if (callback != null) {
            callback.onError(ApiErrors.fromFailure(context, call, t));
        }
    }

    @Override
    public void onResponse(Call<FollowUpDetailResponseData> call, Response<FollowUpDetailResponseData> response) {
        loading = false;
        if (!response.isSuccessful()) {
            RennoZo.error(getClass().getSimpleName(), "API Request Failure: " + response.code());
            if (callback != null) {
                callback.onError(response.code());
            }
            return;
        }
        if (response.body() == null) {
            if (callback != null) {
                callback.onError(-7);
            }
            return;
        }
        // i counts only articles whose isDisplay() is true, so the indexes run without gaps over
        // the shown items: with display flags true, false, true the indexes set are 0 and 1, and
        // the hidden article keeps whatever index it already had.
        int i = 0;
        List<FollowUpDetailArticleData> dataList = response.body().getDataList();
        if (dataList != null) {
            for (FollowUpDetailArticleData article : dataList) {
                if (readArticleTable != null) {
                    // Read state is looked up per article by its read id; if build() never created
                    // the table, the flag is left as it was parsed.
                    article.setRead(readArticleTable.isRead(article.getReadId()));
                }
                if (article.isDisplay()) {
                    article.setIndex(i++);
                }
            }
        }
        if (callback != null) {
            // The body passed on is the same object whose articles were just modified in place.
            callback.onSuccess(response.body());
        }
    }

    public void cancelFetch() {
        // isExecuted() is true once enqueue has run, so only a started call is cancelled; loading
        // is reset so that the next fetchDetail is accepted.
        if (call != null && call.isExecuted()) {
            call.cancel();
            loading = false;
        }
    }

    public void fetchDetail(String query) {
        if (loading) {
            return;
        }
        loading = true;
        // service is null unless Builder.build() has run.
        call = service.fetch(query);
        call.enqueue(this);
    }

    private FollowUpDetailClient(@NonNull Context context) {
        this.context = context;
    }
}
