/*
 * Casts a vote on one comment through a Retrofit PUT and reports the outcome to an optional
 * ResultCallback<Integer>. The Builder sets the context, ids and callback, and build() adds the
 * HTTP client, Service and CommentReactionCache. vote() rejects empty ids, an already cached
 * reaction or a zero type, checks connectivity, then enqueues the request with this object as its
 * callback. A success code or 409 caches pendingReactionType, so later votes on that comment fail
 * with -9.
 */
package jp.co.weltalin.android.news.libs.comment.model;

import api.ClientConfig;
import api.ApiErrors;
import api.ClientFactory;
import api.ResultCallback;
import api.ServiceFactory;

import android.content.Context;
import android.text.TextUtils;

import retrofit2.http.PUT;

import jp.co.weltalin.android.news.libs.comment.data.CommentPostData;
import jp.co.weltalin.android.news.libs.tools.Bcookie;
import jp.co.weltalin.android.news.libs.tools.Network;
import jp.co.weltalin.android.news.libs.tools.RennoZo;
import jp.co.weltalin.android.news.libs.tools.UserAgent;
import jp.co.weltalin.android.news.v2.domain.comment.CommentVoteRequestBody;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Path;

/**
 * Instances come only from Builder; setComment must be called before vote(), which reads postData
 * without a null check.
 */
public class CommentThumbClient implements Callback<Void> {
    private Context context;

    // コメント投稿情報
    private CommentPostData postData;

    // コメントリアクション保持用
    private CommentReactionCache reactionCache;

    private OkHttpClient httpClient;
    private Service service;

    private ResultCallback<Integer> callback;

    private Call<Void> voteCall;

    /**
     * Set by vote() and read in onResponse(), so a second vote() before the first reply changes
     * the type that the first reply caches.
     */
    private int pendingReactionType;

    /**
     * vote("thumbsup", body) becomes PUT v3/comments/thumbsup with body as the request body.
     */
    public interface Service {
        @PUT("v3/comments/{state}")
        Call<Void> vote(
                @Path("state") String vote,
                @Body CommentVoteRequestBody voteRequest
        );
    }

    private CommentThumbClient() {
    }

    /**
     * ネット接続状態をチェック
     *
     * @return true - 接続、false - 非接続
     */
    private boolean checkConnected() {
        // When offline, the callback gets -11 in airplane mode and -2 otherwise, and returning
        // false stops vote() before any request is made.
        if (!Network.isConnected(context)) {
            // API通信できない状態
            int code;
            // 機内モード判定
            if (Network.isAirplaneMode(context)) {
                code = -11;
            } else {
                code = -2;
            }
            RennoZo.w(getClass().getSimpleName(), "Not Connected. ClientCallback code = " + code);
            if (callback != null) {
                callback.onError(code);
            }
            return false;
        }
        return true;
    }

    /**
     *  コメント投票API接続
     */
    private void sendVote() {
        // The state path is always "thumbsup"; the reactionType given to vote is not part of the
        // request.
        voteCall = service.vote("thumbsup", new CommentVoteRequestBody(postData.getContentId(), postData.getCommentId(), "commentator",  "android"));
        // Runs asynchronously; onResponse or onFailure on this object follows after vote() has
        // returned.
        voteCall.enqueue(this);
    }

    @Override
    public void onFailure(Call<Void> call, Throwable t) {
        // No HTTP response arrived; the code comes from ApiErrors.fromFailure and nothing is
        // cached.
        RennoZo.e(getClass().getSimpleName(), "API Request Failure", t);
        if (callback != null) {
            callback.onError(ApiErrors.fromFailure(context, call, t));
        }
    }

    @Override
    public void onResponse(Call<Void> call, Response<Void> response) {
        // For 200 or 409 the reaction is cached and onSuccess gets that code; for 500 onError gets
        // 500 and nothing is cached.
        if (response.isSuccessful() || response.code() == 409) {
            // 409も成功として通知
            CommentReactionCache.addReactionId(context, postData.getCommentId(), pendingReactionType);
            if (callback != null) {
                callback.onSuccess(response.code());
            }
        } else {
            if (callback != null) {
                callback.onError(response.code());
            }
        }
    }

    /**
     * コメントに投票する
     *
     * @param reactionType リアクションステート
     */
    public void vote(int reactionType) {
        // isEmpty is true for null and "", so a missing id reports -12 before the cache or network
        // is touched.
        if (TextUtils.isEmpty(postData.getContentId()) || TextUtils.isEmpty(postData.getCommentId())) {
            if (callback != null) {
                callback.onError(-12);
            }
            return;
        }
        // A nonzero cached type such as 1, or a requested type of 0, reports -9.
        if (reactionCache.getReactionType(postData.getCommentId()) != 0 || reactionType == 0) {
            if (callback != null) {
                callback.onError(-9);
            }
            return;
        }
        // The reaction is cached only once the server accepts the vote.
        pendingReactionType = reactionType;

        // ネット接続状態を確認
        if (checkConnected()) {
            // 接続中であればコメント情報送信
            sendVote();
        }
    }

    public static class Builder {
        /**
         * Every setter writes into this one instance, so repeated build() calls return the same
         * client.
         */
        private final CommentThumbClient client = new CommentThumbClient();

        public Builder(Context context) {
            client.context = context;
        }

        public CommentThumbClient build() {
            // Only the first build() creates the HTTP client and Service; later calls keep them.
            if (client.httpClient == null || client.service == null) {
                ClientConfig clientConfig = new ClientConfig();
                clientConfig.setSecret("YOUR_APP_SECRET");
                clientConfig.setCookie(Bcookie.getBcookie(client.context));
                clientConfig.setUserAgent(UserAgent.getUserAgent(client.context));
                client.httpClient = ClientFactory.createClient(clientConfig);
                client.service = ServiceFactory.createService(Service.class, client.httpClient);

            }
            if (client.reactionCache == null) {
                client.reactionCache = new CommentReactionCache(client.context);
            }
            return client;
        }

        public Builder setCallback(ResultCallback<Integer> callback) {
            client.callback = callback;
            return this;
        }

        public Builder setComment(String contentId, String commentId) {
            CommentPostData commentPostData = new CommentPostData();
            commentPostData.setCommentId(commentId);
            commentPostData.setContentId(contentId);
            client.postData = commentPostData;
            return this;
        }
    }

}
