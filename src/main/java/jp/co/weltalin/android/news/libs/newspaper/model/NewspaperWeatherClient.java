/*
 * Fetches today's weather synchronously for an area code, taken from the constructor or otherwise
 * from the saved weather-and-route area, through WeatherRepositoryImpl's service. The response
 * feed is mapped into a NewspaperWeatherData, and each missing part of the feed leaves its field
 * at the default. No area code, no feed, or a runtime exception during the call gives null.
 * blockingGet waits for the network, so fetchWeather must run off the main thread.
 */
package jp.co.weltalin.android.news.libs.newspaper.model;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import jp.co.weltalin.android.news.libs.base.data.ImageData;
import jp.co.weltalin.android.news.libs.newspaper.data.NewspaperWeatherData;
import jp.co.weltalin.android.news.libs.settings.model.AreaSettings;
import jp.co.weltalin.android.news.libs.tools.RennoZo;
import jp.co.weltalin.android.news.v2.repository.WeatherRepositoryImpl;

/**
 * 新聞用の天気を取得するクライアントです。
 * 天気APIは {@link WeatherRepositoryImpl} のものを使います。
 */
public class NewspaperWeatherClient {

    private final Context context;

    @Nullable
    private final String areaCode;

    /**
     * @param context  コンテキスト
     * @param areaCode 天気の地域コード。null の場合は設定済みの天気・路線の地域を使う
     */
    public NewspaperWeatherClient(Context context, @Nullable String areaCode) {
        this.context = context;
        this.areaCode = areaCode;
    }

    /**
     * 天気を同期で取得します。
     *
     * @return 天気。地域が未設定の場合や取得に失敗した場合は null
     */
    @Nullable
    @WorkerThread
    public NewspaperWeatherData fetchWeather() {
        // An explicit code wins, and only null falls back to the saved area. An explicit empty
        // string does not fall back and returns null at the check below.
        String code = areaCode != null ? areaCode : AreaSettings.getAreaCode(AreaSettings.Area.WEATHER_AND_ROUTE);
        if (TextUtils.isEmpty(code)) {
            return null;
        }
        try {
            // blockingGet waits for the single result and throws any error as a RuntimeException,
            // which the catch below handles.
            WeatherRepositoryImpl.Response response = new WeatherRepositoryImpl().getService().get(code).blockingGet();
            WeatherRepositoryImpl.Response.WeatherData feed = response.getFeed();
            if (feed == null) {
                return null;
            }
            NewspaperWeatherData data = new NewspaperWeatherData();
            if (feed.getTemp() != null) {
                data.setMaxTemp(feed.getTemp().getMax());
                data.setMinTemp(feed.getTemp().getMin());
            }
            if (feed.getIcon() != null) {
                ImageData icon = new ImageData();
                icon.setUrl(feed.getIcon().getUrl());
                // The feed's width and height are boxed and may be null; null becomes 0, the same
                // "unknown size" as an empty ImageData.
                icon.setWidth(feed.getIcon().getWidth() != null ? feed.getIcon().getWidth() : 0);
                icon.setHeight(feed.getIcon().getHeight() != null ? feed.getIcon().getHeight() : 0);
                data.setColorIcon(icon);
            }
            // The link is set only when both the link and its URL exist; otherwise linkUrl keeps
            // its "" default.
            if (feed.getLink() != null && feed.getLink().getUrl() != null) {
                data.setLinkUrl(feed.getLink().getUrl());
            }
            return data;
        } catch (RuntimeException e) {
            RennoZo.e(e);
            return null;
        }
    }
}
