/*
 * Runs a two-step fetch: a country check first, then, only when the result is marked as Japan, a
 * live-stream request built with this client's category and autoPlay. Both steps report through
 * private ResultCallback fields that turn results into LiveCallBack.onResult or onError. A result
 * not marked as Japan gives either error -7 for the "top" category or a single entry built from
 * the check's html and size. Builder refuses to build without a non-empty category, and callBack
 * should be set before requestNews, because each handler drops its result with a warning when
 * callBack is null.
 */
package jp.co.weltalin.android.news.libs.newslive.model;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.List;

import api.ResultCallback;

import jp.co.weltalin.android.news.libs.newslive.data.CountryCheckResponseData;
import jp.co.weltalin.android.news.libs.newslive.data.LiveStreamResponseData;
import jp.co.weltalin.android.news.libs.newslive.data.NewsLiveEntryData;
import jp.co.weltalin.android.news.libs.tools.RennoZo;
import jp.co.weltalin.android.news.v2.domain.DomesticStateStore;

/**
 * ニュースライブのAPIを呼び出すクライアント
 * (国判定APIの結果を見て、NewsLiveAPIを呼び出すかどうかを制御)
 *
 */
public class NewsLiveClient {

    private LiveCallBack callBack;

    private final Context context;

    /**
     * A new client is created for each country-check result marked as Japan; this stays null until
     * the first one.
     */
    private LiveStreamClient liveStreamClient;

    private CountryCheckClient countryCheckClient;

    private String category;

    private Boolean autoPlay = false; // 自動再生するかどうか

    public interface LiveCallBack {
        void onResult(NewsLiveEntryData liveTopic, List<NewsLiveEntryData> liveList);

        void onError(int code);
    }

    /**
     * Builder
     */
    public static class Builder {
        private final NewsLiveClient client;

        public Builder(@NonNull Context context) {
            client = new NewsLiveClient(context);
        }

        public NewsLiveClient build() {
            // TextUtils.isEmpty treats both null and "" as missing, so a builder that never called
            // category() throws here.
            if (TextUtils.isEmpty(client.category)) {
                throw new IllegalStateException("Error! Category is not set.");
            }
            return client;
        }

        public Builder category(final String category) {
            client.category = category;
            return this;
        }

        public Builder autoPlay(final Boolean autoPlay) {
            client.autoPlay = autoPlay;
            return this;
        }
    }

    /**
     * リクエストキャンセル
     */
    public void cancelRequests() {
        // Either client can be null here: the country check before the first requestNews, and the
        // live stream until a result marked as Japan arrives.
        if (countryCheckClient != null) {
            countryCheckClient.cancelRequest();
        }

        if (liveStreamClient != null) {
            liveStreamClient.cancelRequest();
        }
    }

    /**
     * 実行
     */
    public void requestNews() {
        // A fresh country check client is built on each call. The live stream request starts only
        // from the check's success callback, so the two requests never run in parallel. The
        // earlier requests are detached before they are cancelled, so they report nothing.
        if (countryCheckClient != null) {
            countryCheckClient.setCallback(null);
        }
        if (liveStreamClient != null) {
            liveStreamClient.setCallback(null);
        }
        cancelRequests();
        countryCheckClient = new CountryCheckClient.Builder(context).build();
        countryCheckClient.setCallback(countryCheckCallback);

        countryCheckClient.requestCountryCheck();
    }

    public void setCallBack(LiveCallBack callBack) {
        this.callBack = callBack;
    }

    private NewsLiveClient(Context context) {
        this.context = context;
    }

    // region  Callback
    private final ResultCallback<CountryCheckResponseData> countryCheckCallback
            = new ResultCallback<CountryCheckResponseData>() {

        @Override
        public void onSuccess(final CountryCheckResponseData result) {
            // The flag is saved before the branch, so the stored value reflects the latest check
            // even when no LiveCallBack is set.
            new DomesticStateStore().save(result.isJapan());

            if (result.isJapan()) {
                liveStreamClient = new LiveStreamClient.Builder(context).category(category).autoPlay(autoPlay).build();
                liveStreamClient.setCallback(liveStreamCallback);
                liveStreamClient.requestLiveStream();
            } else {
                if (callBack == null) {
                    RennoZo.logWarning(this.getClass().getSimpleName(), "Warning! LiveCallBack is required. : category = " + category);
                    return;
                }
                // Outside Japan, the "top" category gets an error instead of a fallback; other
                // categories get one entry built from the country check's html and size, plus an
                // empty list.
                if ("top".equals(category)) {
                    callBack.onError(-7);
                } else {
                    NewsLiveEntryData liveData = new NewsLiveEntryData();
                    liveData.setMovieWidth(result.getWidth());
                    liveData.setMovieHeight(result.getHeight());
                    liveData.setHtml(result.getHtml());
                    // 既定のタイトル
                    liveData.setTitle(context.getString(2131952230));

                    // Collections.emptyList is immutable, so a receiver that adds to this list
                    // gets UnsupportedOperationException.
                    callBack.onResult(liveData, Collections.<NewsLiveEntryData>emptyList());
                }
            }
        }

        @Override
        public void onError(final int code) {
            if (callBack == null) {
                RennoZo.logWarning(this.getClass().getSimpleName(), "Warning! LiveCallBack is required. category = " + category);
                return;
            }

            callBack.onError(code);
        }
    };

    private final ResultCallback<LiveStreamResponseData> liveStreamCallback
            = new ResultCallback<LiveStreamResponseData>() {

        @Override
        public void onSuccess(final LiveStreamResponseData result) {
            if (callBack == null) {
                RennoZo.logWarning(this.getClass().getSimpleName(), "Warning! LiveCallBack is required. category = " + category);
                return;
            }

            List<NewsLiveEntryData> liveList = result.getLiveStreamEntry();

            // A null list from a missing "feed" or "entry" is handled the same as an empty one.
            if (liveList == null || liveList.size() == 0) {
                // ライブがない場合
                callBack.onError(-7);
            } else {
                // Only the first entry becomes the topic; the full list, which includes that
                // entry, is passed as the second argument.
                final NewsLiveEntryData liveData = liveList.get(0);

                // トップで Number が -1 の場合はエラーとする
                if (liveData.getNumber() == -1 &&
                        "top".equals(category)) {
                    callBack.onError(-7);
                } else {
                    // isEmpty covers both a null title and "". The default title is written into
                    // the entry object itself, so the same entry inside the list passed on carries
                    // it too.
                    if (TextUtils.isEmpty(liveData.getTitle())) {
                        // 既定のタイトル
                        liveData.setTitle(context.getString(2131952230));
                    }

                    callBack.onResult(liveData, result.getLiveStreamEntry());
                }
            }
        }

        @Override
        public void onError(final int code) {
            if (callBack == null) {
                RennoZo.logWarning(this.getClass().getSimpleName(), "Warning! LiveCallBack is required. category = " + category);
                return;
            }

            callBack.onError(code);
        }
    };
    // endregion
}
