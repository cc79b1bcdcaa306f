package jp.co.weltalin.android.news.libs.settings.model;

import android.content.Context;

import api.ResultCallback;
import jp.co.weltalin.android.news.libs.settings.data.GeoAreaCodeData;

/**
 * 現在位置の地域コードを受け取るクライアントです。結果は {@link ResultCallback} に返します。
 */
public class GeoAreaCodeClient {

    private Context context;
    private ResultCallback<GeoAreaCodeData> callback;
    private boolean canceled;

    public GeoAreaCodeClient(Context context, ResultCallback<GeoAreaCodeData> callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * 取得を取り消します。以後、結果はコールバックに返しません。
     */
    public void cancel() {
        canceled = true;
    }

    /**
     * Context とコールバックへの参照を手放します。
     */
    public void release() {
        context = null;
        callback = null;
    }
}
