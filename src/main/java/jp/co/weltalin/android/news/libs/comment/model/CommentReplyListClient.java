/*
 * Pages through the replies to one comment, 15 at a time, and hands each page to a ResultCallback.
 * The Builder sets the ids and callback. Its build() configures the HTTP client with an access
 * token when logged in, or a client id otherwise. Each successful response moves startIndex
 * forward, recomputes hasMore and numbers the comments. The caller keeps calling requestReplies
 * while hasMore() is true and calls reset() before starting over. The loading flag allows one
 * request in flight at a time.
 */
package jp.co.weltalin.android.news.libs.comment.model;

import api.ApiErrors;
import api.ClientConfig;
import api.ClientFactory;
import api.ServiceFactory;
import api.ResultCallback;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import retrofit2.http.GET;
import retrofit2.http.Query;

import jp.co.weltalin.android.news.libs.comment.data.CommentData;
import jp.co.weltalin.android.news.libs.comment.data.CommentListResponseData;
import jp.co.weltalin.android.news.libs.tools.RennoZo;
import jp.co.weltalin.android.news.libs.tools.UserAgent;
import jp.co.weltalin.android.news.libs.ylogin.OldCybeVio;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommentReplyListClient implements Callback<CommentListResponseData> {
    public interface Service {
        @GET("v3/replyCommentList")
        Call<CommentListResponseData> replyList(@Query("contentId") String contentId,
                                               @Query("commentId") String commentId,
                                               @Query("os") String platform,
                                               @Query("start") int startIndex,
                                               @Query("results") int counts
        );

        @GET("v3/replyCommentList/public")
        Call<CommentListResponseData> replyPublicList(@Query("contentId") String contentId,
                                                     @Query("commentId") String commentId,
                                                     @Query("os") String platform,
                                                     @Query("start") int startIndex,
                                                     @Query("results") int counts
        );
    }

    final private Context context;
    private Call<CommentListResponseData> call;
    private OkHttpClient httpClient;
    private Service service;

    // 次のリクエストを行うかどうか
    private boolean hasMore = true;
    private ResultCallback<CommentListResponseData> callback;
    private boolean loading;
    /**
     * One-based offset of the next reply to request; reset() sets it back to 1.
     */
    private int startIndex = 1;
    private String contentId;
    private String commentId;
    /**
     * Running number for visible user comments; it continues across pages until reset().
     */
    private int userCommentIndex;

    private CommentReplyListClient(Context context) {
        this.context = context;
    }

    @Override
    public void onFailure(Call<CommentListResponseData> call, Throwable t) {
        loading = false;
        RennoZo.logError(getClass().getSimpleName(),"API Request Failure", t);
        if(null != callback) {
            callback.onError(ApiErrors.fromFailure(context, call, t));
        }
    }

    @Override
    public void onResponse(Call<CommentListResponseData> call, Response<CommentListResponseData> response) {
        loading = false;
        try {
            if (!response.isSuccessful()) {
                if(null != callback) {
                    callback.onError(response.code());
                }
                return;
            }
            if (response.body() == null) {
                if(null != callback) {
                    callback.onError(-6);
                }
                return;
            }
            final CommentListResponseData ret = response.body();

            // Example: start 1 and 15 per page give endIndex 15, so 40 total means hasMore is
            // true. Start 991 gives endIndex 1005, so hasMore is false whatever the total, because
            // paging stops once the page end reaches 1000.
            int endIndex = ret.getStartIndex() + ret.getItemPerPage() - 1;
            hasMore = ((ret.getTotalResults() > endIndex) && (endIndex < 1000));

            // Author comments are numbered 0, 1, 2… within each page, starting again on every
            // page.
            if (ret.getCommentAuthorData() != null) {
                // 番号をつける
                for (int i = 0, len = ret.getCommentAuthorData().size(); i < len; i++) {
                    ret.getCommentAuthorData().get(i).setUltIndex(i);
                }
            }

            // ユーザーコメントは非表示コメントのカウントは除外
            if (ret.getUserCommentDataList() != null) {
                // Hidden user comments keep their previous index and do not advance the counter;
                // after reset, visible, hidden, visible gives 0, unchanged, 1.
                for (CommentData data : ret.getUserCommentDataList()) {
                    if (data.isVisible()) {
                        // 番号をつける(ユーザーは別の番号付を行う)
                        data.setUltIndex(userCommentIndex++);
                    }
                }

                // The next start is this page's start plus the number of user comments returned,
                // so start 1 with 15 items gives 16. When the user list is null, startIndex stays
                // put and the next request repeats the same offset.
                startIndex = ret.getStartIndex() + ret.getUserCommentDataList().size();
            }
            if (null != callback) {
                callback.onSuccess(ret);
            }
        }catch(Exception e){
            // Any exception while reading the body is logged and reported as -6, the same code
            // used for an empty body.
            RennoZo.logException(e);
            if (null != callback) {
                callback.onError(-6);
            }
        }
    }

    /**
     * リクエスト中の送信をキャンセルする
     */
    public void cancelRequest() {
        if (call != null && call.isExecuted()) {
            call.cancel();
            loading = false;
        }
    }

    public void requestReplies() {
        // A request already in flight makes this a no-op; this method does not check hasMore, so
        // callers check it themselves.
        if(loading){
            return;
        }

        if(TextUtils.isEmpty(commentId) || TextUtils.isEmpty(contentId)){
            RennoZo.logInfo(getClass().getSimpleName(),"Params is invalid");
            return;
        }
        loading = true;

        // Login state is read on every request to choose the endpoint, while the credentials were
        // fixed in build().
        if (OldCybeVio.isLoggedIn(this.context)) {
            this.call = service.replyList(contentId, commentId, "android", startIndex, 15);
        } else {
            this.call  = service.replyPublicList(contentId, commentId, "android", startIndex, 15);
        }
        call.enqueue(this);
    }

    public boolean hasMore() {
        return this.hasMore;
    }

    /**
     * 追いコメの表示に関する各種パラメータを初期化する。
     */
    public void reset() {
        // Clears paging and numbering state but leaves any in-flight call running.
        this.loading = false;
        this.startIndex = 1; // start from offset 1.
        this.hasMore = true;
        userCommentIndex = 0;
    }

    public static class Builder {
        final CommentReplyListClient client;

        public Builder(Context context) {
            this.client = new CommentReplyListClient(context);
        }

        public CommentReplyListClient build() {
            final ClientConfig builder = new ClientConfig();

            builder.setUserAgent(UserAgent.getUserAgent(this.client.context));
            if (OldCybeVio.isLoggedIn(this.client.context)) {
                builder.setAccessToken(OldCybeVio.getAccessToken(this.client.context));
            } else {
                builder.setClientId("YOUR_CLIENT_ID");
            }
            client.httpClient = ClientFactory.createClient(builder);
            client.service = ServiceFactory.createService(Service.class, client.httpClient);
            return client;
        }

        public Builder setCallback(ResultCallback<CommentListResponseData> cb) {
            client.callback = cb;

            return this;
        }

        /**
         * rid is the comment whose replies are listed; if it is null or empty, requestReplies logs
         * and returns without sending.
         */
        public Builder setIds(@NonNull String cid, @Nullable String rid) {
            client.contentId = cid;
            client.commentId = rid;

            return this;
        }
    }
}
