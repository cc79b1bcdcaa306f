/*
 * Sends a reaction vote or undo for one comment as a PUT or DELETE to the same v3 path and reports
 * the HTTP status through a ResultCallback<Integer>. updateReaction compares the requested
 * reaction with the one recorded in CommentReactionCache to choose the call. It updates that local
 * record first and only then checks the network, so the record changes even when nothing is sent.
 * The Builder stores the context and callback, and build() creates the service and an initial
 * cache; it must run before updateReaction. Results arrive in onResponse or onFailure, because
 * this object is passed to enqueue.
 */
package jp.co.weltalin.android.news.libs.comment.model;

import api.ApiErrors;
import api.ClientConfig;
import api.ClientFactory;
import api.ServiceFactory;
import api.ResultCallback;

import android.content.Context;

import androidx.annotation.NonNull;

import retrofit2.http.HTTP;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import java.util.Locale;

import jp.co.weltalin.android.news.libs.tools.Bcookie;
import jp.co.weltalin.android.news.libs.tools.Network;
import jp.co.weltalin.android.news.libs.tools.RennoZo;
import jp.co.weltalin.android.news.libs.tools.UserAgent;
import jp.co.weltalin.android.news.v2.domain.comment.CommentReaction;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommentReactionClient implements Callback<Void> {

    public interface Service {
        @PUT("v3/commentReaction/articles/{content_id}/comments/{comment_id}/reaction/{reaction_type}")
        Call<Void> vote(
                @Path("content_id") String contentId,
                @Path("comment_id") String commentId,
                @Path("reaction_type") String reactionType,
                @Query("os") String platform
        );

        @HTTP(method = "DELETE", path = "v3/commentReaction/articles/{content_id}/comments/{comment_id}/reaction/{reaction_type}")
        Call<Void> undo(
                @Path("content_id") String contentId,
                @Path("comment_id") String commentId,
                @Path("reaction_type") String reactionType,
                @Query("os") String platform
        );
    }

    private Context context;
    private OkHttpClient httpClient;
    private Service service;
    private Call<Void> call;

    private CommentReactionCache reactionCache;

    private ResultCallback<Integer> callback;

    private CommentReactionClient() {}

    /**
     * Without a connection the callback gets -2, or -11 in airplane mode, and false tells the
     * caller to stop before sending.
     */
    private boolean checkConnected(){
        if (!Network.isConnected(context)) {
            int code = -2;
            if (Network.isAirplaneMode(context)) {
                // フライトモードの時の判別
                code = -11;
            }
            RennoZo.logInfo(getClass().getSimpleName(), "Not Connected. ClientCallback code = " + code);
            if(null != callback) {
                callback.onError(code);
            }
            return false;
        }
        return true;
    }

    private void sendUndo(@NonNull String contentId,
                          @NonNull String commentId,
                          @NonNull CommentReaction.State querystate

    ){
        // The reaction path segment is the State constant's name lower-cased with Locale.ROOT, so
        // the device locale cannot change its letters.
        CommentReactionClient.this.call = service.undo(contentId, commentId, querystate.name().toLowerCase(Locale.ROOT), "android");
        call.enqueue(CommentReactionClient.this);
    }

    private void sendVote(@NonNull String contentId,
                          @NonNull String commentId,
                          @NonNull CommentReaction.State queryState
    ){
        CommentReactionClient.this.call = service.vote(contentId, commentId, queryState.name().toLowerCase(Locale.ROOT), "android");
        call.enqueue(CommentReactionClient.this);
    }

    @Override
    public void onFailure(@NonNull Call<Void> call, @NonNull Throwable t) {
        RennoZo.logError(getClass().getSimpleName(),"API Request Failure", t);
        if(null != callback) {
            callback.onError(ApiErrors.fromFailure(context, call, t));
        }
    }

    @Override
    public void onResponse(@NonNull Call<Void> call, Response<Void> response) {
        // 409 is accepted along with 2xx; onSuccess receives the status code, so the caller can
        // tell 409 apart from, say, 200.
        if (!response.isSuccessful() && 409 != response.code()) {
            if(null != callback) {
                callback.onError(response.code());
            }
            return;
        }

        if (null != callback) {
            // 非同期で投票やUndoを送信した結果をコールバック経由で伝える。
            callback.onSuccess(response.code());
        }
    }

    public void updateReaction(
            @NonNull String contentId,
            @NonNull String commentId,
            @NonNull CommentReaction.State requestedit) {

        // The cache is reloaded here so that the comparison sees the cache writes made by earlier
        // updates from this client.
        this.reactionCache = new CommentReactionCache(context);
        int currentState = this.reactionCache.getReactionType(commentId);

        // Example: recorded 0 and requested 1 sends a vote; recorded 1 and requested 1 sends an
        // undo; recorded 1 and requested 3 falls through to -9. A request with status 0 on an
        // unreacted comment matches the second branch (0 == 0), so it removes the id and sends an
        // undo.
        if (currentState == 0 && requestedit.cacheStatus() != 0) {
            //　投票の場合はキャッシュに投票したcommentIdを追加する
            //  接続状態に関わらずキャッシュには登録する
            CommentReactionCache.addReactionId(context, commentId, requestedit.cacheStatus());
            if (!checkConnected()) {
                return;
            }

            sendVote(contentId, commentId, requestedit);

        } else if (currentState == requestedit.cacheStatus()) {
            //　投票の取り消しの場合はキャッシュから投票したcommentIdを削除する
            //  接続状態に関わらずキャッシュからは削除する
            CommentReactionCache.removeReactionId(context, commentId);
            if (!checkConnected()) {
                return;
            }

            sendUndo(contentId, commentId, requestedit);
        } else {
            // キャッシュ上の投票状態と要求された操作が合わない場合はエラー
            if (null != callback) {
                // No request is sent, and the cache is left unchanged.
                callback.onError(-9);
            }
        }
    }

    public static class Builder {
        private final CommentReactionClient client;

        public Builder(Context context) {
            client = new CommentReactionClient();
            // The given context is kept as passed, not converted to the application context.
            client.context = context;
        }

        public CommentReactionClient build() {
            //リアクション投稿のためのhttpClientとserviceの生成
            if (client.httpClient == null || client.service == null) {
                final ClientConfig builder = new ClientConfig();
                builder.setClientId("YOUR_CLIENT_ID");
                // No access token is set here; requests carry the client id, cookie and user
                // agent.
                builder.setCookie(Bcookie.getBcookie(client.context));
                builder.setUserAgent(UserAgent.getUserAgent(client.context));
                client.httpClient = ClientFactory.createClient(builder);
                client.service = ServiceFactory.createService(Service.class, client.httpClient);
            }

            //リアクション状態の判定に使うキャッシュの生成
            if (client.reactionCache == null) {
                client.reactionCache = new CommentReactionCache(client.context);
            }

            return client;
        }

        public Builder setCallback(ResultCallback<Integer> cb) {
            client.callback = cb;

            return this;
        }
    }
}
