/*
 * Reports article views to the Google App Indexing API. indexArticle builds a ViewAction for a
 * supported article, connects the client and starts the action; start later ends the pending
 * action and disconnects. Both do nothing in debug builds, and onResult only logs failed statuses.
 */
package jp.co.weltalin.android.news.libs.tools;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import jp.co.weltalin.android.news.libs.join.data.NewsJoinDetailData;

/**
 * アプリ内の URIと App URIを紐付ける（アプリインデックス）のクラス
 */
public class NewsAppIndex implements ResultCallback<Status> {

    private final GoogleApiClient googleApiClient;
    private static final String baseUri = "android-app://" + AppUtil.getAppId() + "/yjnews/";
    private static final String articleUrlFormat = baseUri + "d/%1$s/%2$s/";
    /**
     * Action from the most recent indexArticle call; start uses it to end that same action.
     */
    private Action pendingAction;

    public NewsAppIndex(final Context context) {
        googleApiClient = new GoogleApiClient.Builder(context).addApi(AppIndex.API).build();
    }

    /**
     * 記事データからアプリインデックス用のActionを生成する
     */
    @Nullable
    private Action buildAction(@Nullable final NewsJoinDetailData model) {
        if (model == null || model.getServiceCode() == null) {
            return null;
        }
        // 対象のサービスコードのみActionを生成する
        switch (model.getServiceCode()) {
            case "byl":
            case "hdl":
            case "tpc":
            case "zsh":
                break;
            default:
                return null;
        }
        Uri articleUrl = Uri.parse(String.format(articleUrlFormat, model.getServiceCode(), model.getArticleId()));

        Thing object = new Thing.Builder().
                setName(model.getTitle()).setUrl(articleUrl).setId(model.getShare().getUrl()).build();

        return new Action.Builder("http://schema.org/ViewAction")
                .setObject(object).setActionStatus("http://schema.org/CompletedActionStatus").build();
    }

    public void start() {
        if (BuildProperty.isDebug()) {
            return;
        }
        // With no pending action there is nothing to end, and the client is left connected or
        // disconnected as it was.
        if (pendingAction != null) {
            AppIndex.AppIndexApi.end(googleApiClient, pendingAction).setResultCallback(this);
            googleApiClient.disconnect();
        }
    }

    @Override
    public void onResult(@NonNull final Status status) {
        if (!status.isSuccess()) {
            RennoZo.warn(this.getClass().getSimpleName(), status.toString());
        }
    }

    /**
     * index実行用関数（ユーザーが表示した記事の中で、Google App Indexに記事が見たことを伝える）
     */
    public void indexArticle(@Nullable final NewsJoinDetailData model) {
        if (BuildProperty.isDebug()) {
            return;
        }
        pendingAction = buildAction(model);
        // The client connects only when there is an action to start.
        if (pendingAction != null) {
            googleApiClient.connect();
            AppIndex.AppIndexApi.start(googleApiClient, pendingAction).setResultCallback(this);
        }
    }
}
