/*
 * Sends one comment-deletion request and reports the outcome through a ResultCallback. The Builder
 * creates the client with the application context and sets the callback. Its build() then
 * assembles the HTTP client and Retrofit service from the user agent, access token and B cookie,
 * and must run before deleteComment, which uses that service. The caller names the target with
 * setTargetComment, then calls deleteComment, which enqueues the call with this object as its
 * Retrofit callback. The requesting flag blocks a second send until onResponse, onFailure or
 * cancelRequest clears it.
 */
package jp.co.weltalin.android.news.libs.comment.model;

import api.ApiErrors;
import api.ClientConfig;
import api.ClientFactory;
import api.ServiceFactory;
import api.ResultCallback;

import android.content.Context;
import android.text.TextUtils;

import retrofit2.http.HTTP;

import jp.co.weltalin.android.news.libs.comment.data.CommentDeleteRequestData;
import jp.co.weltalin.android.news.libs.comment.data.CommentDeleteResultData;
import jp.co.weltalin.android.news.libs.comment.data.CommentPostData;
import jp.co.weltalin.android.news.libs.tools.Bcookie;
import jp.co.weltalin.android.news.libs.tools.RennoZo;
import jp.co.weltalin.android.news.libs.tools.UserAgent;
import jp.co.weltalin.android.news.libs.ylogin.OldCybeVio;
import jp.co.weltalin.android.news.v2.domain.ProfileLoadTimeStore;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * コメントの削除リクエストを行うクラス
 */
public class CommentClient implements Callback<Void> {

    public interface Service {
        @HTTP(method = "DELETE", path = "v3/comments", hasBody = true)
        Call<Void> delete(@retrofit2.http.Body CommentDeleteRequestData data);
    }

    final private Context context;
    private String accessToken;
    private OkHttpClient httpClient;
    private Service service;
    private Call<Void> call;

    private ResultCallback<CommentDeleteResultData> callback;

    private CommentPostData postData;

    private boolean requesting = false;

    private CommentClient(Context context) {
        // Keeping the application context instead of the one passed in avoids holding an Activity
        // beyond its lifetime.
        this.context = context.getApplicationContext();
    }

    @Override
    public void onFailure(Call<Void> call, Throwable t) {
        requesting = false;
        RennoZo.logError(getClass().getSimpleName(), "API Request Failure", t);
        if (null != callback) {
            callback.onError(ApiErrors.fromFailure(context, call, t));
        }
    }

    @Override
    public void onResponse(Call<Void> call, Response<Void> response) {
        requesting = false;
        // Any non-2xx status goes to the callback as the raw HTTP code, for example 404.
        if (!response.isSuccessful()) {
            RennoZo.logWarning(getClass().getSimpleName(), "API Request Failure: " + response.code());
            if (null != callback) {
                callback.onError(response.code());
            }
            return;
        }

        if (null != callback) {
            // Success reports the comment id set by setTargetComment; the profile load time is
            // saved only when a callback is set.
            callback.onSuccess(new CommentDeleteResultData(postData.getCommentId()));
            new ProfileLoadTimeStore().save();
        }
    }

    /**
     * リクエスト中の送信をキャンセルする
     */
    public void cancelRequest() {
        // Only an already enqueued call is cancelled, and requesting is cleared so deleteComment
        // can send again.
        if (call != null && call.isExecuted()) {
            call.cancel();
            requesting = false;
        }
    }

    /**
     *  コメント取り消しを行う
     */
    public void deleteComment() {
        // リクエスト中の場合は送信しない
        if (requesting) {
            return;
        }
        // Both ids are required; if setTargetComment was never called, postData is null and
        // nothing is sent.
        if (postData == null || TextUtils.isEmpty(postData.getContentId())
                || TextUtils.isEmpty(postData.getCommentId())) {
            RennoZo.logInfo(getClass().getSimpleName(), "Params is invalid");
            return;
        }
        requesting = true;

        // 削除リクエストを送信
        final CommentDeleteRequestData deleteData = new CommentDeleteRequestData(
                postData.getContentId(), postData.getCommentId(), "user", "android");

        // The body carries both ids plus the fixed values "user" and "android".
        this.call = service.delete(deleteData);
        call.enqueue(this);
    }

    public void setTargetComment(final String contentId, final String commentId) {
        postData = new CommentPostData();
        postData.setContentId(contentId);
        postData.setCommentId(commentId);
    }

    public static class Builder {
        private final CommentClient client;

        public Builder(Context context) {
            this.client = new CommentClient(context);
        }

        public CommentClient build() {
            final Context context = client.context;
            final ClientConfig builder = new ClientConfig();
            builder.setUserAgent(UserAgent.getUserAgent(client.context));
            // The token is kept on the client as well as in the config; an empty token is only
            // logged, and the client is still built.
            client.accessToken = OldCybeVio.getAccessToken(context);
            builder.setAccessToken(client.accessToken);
            if (TextUtils.isEmpty(client.accessToken)) {
                RennoZo.logInfo(getClass().getSimpleName(), "Unknown login or invalid token.");
            }

            final String bCookie = Bcookie.getBcookie(context);
            builder.setBcookie(bCookie);
            if (TextUtils.isEmpty(bCookie)) {
                RennoZo.logInfo(getClass().getSimpleName(), "B Cookie is empty");
            }

            client.httpClient = ClientFactory.createClient(builder);
            client.service = ServiceFactory.createService(Service.class, client.httpClient);
            return client;
        }

        public Builder setCallback(ResultCallback<CommentDeleteResultData> cb) {
            client.callback = cb;
            return this;
        }
    }
}
