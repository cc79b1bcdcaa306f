/*
 * Fetches the app utility bundle from a web API and caches it in local tables and preferences.
 * requestData checks network state, the area settings, and the cached time and area codes before
 * it enqueues a Retrofit call with this object as callback. onResponse hands a successful body to
 * a worker task. There, handleResponse records the cache time and area codes, parses the JSON,
 * replaces the utility and spot tables, broadcasts completion and reports through uiHandler.
 * Results and errors reach the caller's ResultCallback, and the getters read cached entries back
 * by key with Gson.
 */
package jp.co.weltalin.android.news.libs.utility.model;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;

import api.ClientConfig;
import api.ClientFactory;
import api.ResultCallback;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import retrofit2.http.GET;
import retrofit2.http.Query;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import jp.co.weltalin.android.news.config.PreferenceKeys;
import jp.co.weltalin.android.news.config.RefreshConfig;
import jp.co.weltalin.android.news.config.SettingKeys;
import jp.co.weltalin.android.news.libs.base.parser.DataParserException;
import jp.co.weltalin.android.news.libs.db.SpotTable;
import jp.co.weltalin.android.news.libs.db.UtilityTable;
import jp.co.weltalin.android.news.libs.settings.data.AreaSettingData;
import jp.co.weltalin.android.news.libs.settings.model.AreaSettings;
import jp.co.weltalin.android.news.libs.spot.data.SpotData;
import jp.co.weltalin.android.news.libs.spot.parser.SpotDataParser;
import jp.co.weltalin.android.news.libs.tools.Network;
import jp.co.weltalin.android.news.libs.tools.NewsAsyncTask;
import jp.co.weltalin.android.news.libs.tools.RennoZo;
import jp.co.weltalin.android.news.libs.tools.Preferences;
import jp.co.weltalin.android.news.libs.tools.UIHandler;
import jp.co.weltalin.android.news.libs.utility.data.UtilityBaseData;
import jp.co.weltalin.android.news.libs.utility.data.UtilityCampaignData;
import jp.co.weltalin.android.news.libs.utility.data.UtilityNewspaperData;
import jp.co.weltalin.android.news.libs.utility.data.UtilitySportsData;
import jp.co.weltalin.android.news.libs.utility.data.UtilityWeatherData;
import jp.co.weltalin.android.news.libs.utility.parser.UtilityBaseDataParser;
import jp.co.weltalin.android.news.libs.ylogin.OldCybeVio;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * ユーティリティ情報を取得し、キャッシュへ格納するクライアント
 * 要件を満たす場合のみHttpリクエストを実行する
 */
public class UtilityClient implements Callback<ResponseBody> {

    /**
     * Application context, used for preferences, network checks and the completion broadcast.
     */
    private final Context context;
    private Call<ResponseBody> request;
    private final ResultCallback<Boolean> callback;
    /**
     * Built in the constructor; its listener forwards dispatched data and errors to deliverSuccess
     * and deliverError, and handleResponse reports only through it.
     */
    private UIHandler<Boolean> uiHandler;
    /**
     * Set just before enqueue and cleared at the start of onResponse and onFailure; while it is
     * set, requestData returns without any callback. It is cleared before handleResponse finishes
     * storing data, so a new request can start meanwhile.
     */
    private boolean loading = false;

    private UtilityTable utilityTable;
    private SpotTable spotTable;

    // キャッシュの有効性を確かめる為に保持するエリア情報
    private AreaSettingData weatherArea;
    /**
     * Like weatherArea, captured in requestData and written to preferences by handleResponse, so
     * they must match the request in flight.
     */
    private AreaSettingData prefecture1Area;
    private AreaSettingData prefecture2Area;

    /**
     * Recreated by every requestData call that reaches the network.
     */
    private OkHttpClient httpClient;

    /**
     * コンストラクタ
     *
     * @param context  コンテキスト
     * @param callback データ取得結果のコールバック
     */
    public UtilityClient(Context context, ResultCallback<Boolean> callback) {
        // Keeps only the application context, not the Context passed in.
        this.context = context.getApplicationContext();
        this.callback = callback;
        utilityTable = new UtilityTable(this.context);
        spotTable = new SpotTable(this.context);

        uiHandler = new UIHandler<>(new UIHandler.UIHandlerListener<Boolean>() {
            @Override
            public void onData(Boolean isResponse) {
                deliverSuccess(isResponse);
            }

            @Override
            public void onError(int errorCode) {
                deliverError(errorCode);
            }
        });
    }

    /**
     * Returns true when the cache is older than the refresh interval, or when any non-null area's
     * code differs from the code stored by the last handleResponse; a null area never forces a
     * refresh.
     */
    private boolean needsRefresh(AreaSettingData weather, AreaSettingData prefecture1, AreaSettingData prefecture2) {

        if (context == null) {
            return false;
        }

        Preferences cache = new Preferences(context, SettingKeys.cache);
        long cacheTime = cache.getLong(PreferenceKeys.getCacheTimeUtilityKey(), 0L);

        // 一定時間が経過していたら、リフレッシュする
        long interval = RefreshConfig.getRefreshIntervalMillis();
        // Math.abs also triggers a refresh when the clock moved back past cacheTime. For example,
        // with an interval of 600000, a cached time of 1000000 and now at 1500000, the age is
        // 500000 and no time-based refresh occurs.
        if (Math.abs(System.currentTimeMillis() - cacheTime) > interval) {
            return true;
        }

        // 天気の地域が変わっていたら、リフレッシュする
        String currentWeatherAreaCode = cache.getString(PreferenceKeys.getCacheAreaCodeUtilityKey(), "");
        // With no stored code, the default "" differs from any non-empty code, so the first fetch
        // for an area always refreshes.
        if (weather != null && !weather.getCode().equals(currentWeatherAreaCode)) {
            return true;
        }

        // 都道府県1の地域が変わっていたら、リフレッシュする
        String currentPrefecture1AreaCode = cache.getString(PreferenceKeys.getCachePrefecture1AreaCodeKey(), "");
        if (prefecture1 != null && !prefecture1.getCode().equals(currentPrefecture1AreaCode)) {
            return true;
        }

        // 都道府県2の地域が変わっていたら、リフレッシュする
        String currentPrefecture2AreaCode = cache.getString(PreferenceKeys.getCachePrefecture2AreaCodeKey(), "");
        if (prefecture2 != null && !prefecture2.getCode().equals(currentPrefecture2AreaCode)) {
            return true;
        }
        return false;
    }

    /**
     * キャッシュからデータを取得する
     *
     * @param key   キャッシュキー
     * @param clazz 取り出すデータ型のクラス
     * @param <T>   取り出すデータの型
     * @return キャッシュした情報
     */
    private <T> T readCachedData(String key, Class<T> clazz) {
        // Null when the table has no row for the key, or when Gson throws JsonSyntaxException or
        // NullPointerException on the stored cpData.
        UtilityBaseData base = utilityTable.getUtility(key);
        if (base == null) {
            return null;
        }

        try {
            return new Gson().fromJson(base.getCpData(), clazz);
        } catch (JsonSyntaxException | NullPointerException parseException) {
            return null;
        }
    }

    /**
     * Both deliver methods drop the result when no callback was given.
     */
    private void deliverSuccess(boolean hasUpdate) {
        if (callback != null) {
            callback.onSuccess(hasUpdate);
        }
    }

    private void deliverError(int errorCode) {
        if (callback != null) {
            callback.onError(errorCode);
        }
    }

    @WorkerThread
    private void handleResponse(Response<ResponseBody> response) {
        // The timestamp and area codes are written before the body is parsed, so a parse or save
        // failure still restarts the refresh interval seen by needsRefresh.
        Preferences cache = new Preferences(context, SettingKeys.cache);
        cache.putLong(PreferenceKeys.getCacheTimeUtilityKey(), System.currentTimeMillis());
        // Empty or missing codes are not written, leaving the previously stored code in place.
        if (weatherArea != null && !TextUtils.isEmpty(weatherArea.getCode())) {
            cache.putString(PreferenceKeys.getCacheAreaCodeUtilityKey(), weatherArea.getCode());
        }
        if (prefecture1Area != null && !TextUtils.isEmpty(prefecture1Area.getCode())) {
            cache.putString(PreferenceKeys.getCachePrefecture1AreaCodeKey(), prefecture1Area.getCode());
        }
        if (prefecture2Area != null && !TextUtils.isEmpty(prefecture2Area.getCode())) {
            cache.putString(PreferenceKeys.getCachePrefecture2AreaCodeKey(), prefecture2Area.getCode());
        }

        List<UtilityBaseData> utilityList;
        JSONObject json;
        try {
            // Reading the body consumes it; onResponse has already checked that body() is
            // non-null.
            json = new JSONObject(response.body().string());
            utilityList = UtilityBaseDataParser.parse(json);
        } catch (DataParserException | IOException | JSONException e) {
            RennoZo.e(e);
            // -6 reports a failed body read or parse; neither table is changed.
            uiHandler.dispatchError(-6);
            return;
        }

        // A null table counts as a failed save; spots are saved either way and don't affect the
        // reported result.
        boolean saveSuccess = utilityTable != null && utilityTable.replaceAll(utilityList);
        saveSpots(json);

        if (!saveSuccess) {
            uiHandler.dispatchError(-5);
        } else {
            // The broadcast is sent only after the utility table was replaced, and then true is
            // dispatched as hasUpdate.
            Intent intent = new Intent("jp.co.weltalin.android.news.libs.utility.model.Utility.COMPLETE");
            context.sendBroadcast(intent);

            uiHandler.dispatchData(true);
        }
    }

    /**
     * Runs on the worker after the utility table was replaced; its outcome never changes what
     * handleResponse reports.
     */
    private synchronized void saveSpots(JSONObject json) {
        // スポット情報の解析
        List<SpotData> spotList = null;
        try {
            // If parsing fails, the stored spots are left as they are.
            spotList = SpotDataParser.parse(json);
        } catch (DataParserException e) {
            RennoZo.e(e);
            return;
        }

        // スポットデータの保存
        spotTable.deleteAll();
        spotTable.replaceAll(spotList);
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        loading = false;

        // SocketTimeoutException is checked first because it is a subclass of IOException;
        // otherwise timeouts would map to -3.
        if (t instanceof SocketTimeoutException) {
            deliverError(-4);
        } else if (t instanceof IOException) {
            deliverError(-3);
        } else {
            deliverError(-10);
        }
    }

    @Override
    @UiThread
    public synchronized void onResponse(final Call<ResponseBody> call, final Response<ResponseBody> response) {

        // 取得完了のフラグを立てる
        loading = false;

        // Contextが無い場合
        if (context == null) {
            deliverError(-9);
            return;
        }

        // A non-2xx status or a missing body reports the HTTP status itself as the error code, so
        // a 200 with no body reports 200.
        if (!response.isSuccessful() || response.body() == null) {
            deliverError(response.code());
            return;
        }

        // Body reading, JSON parsing and table writes run off the UI thread through NewsAsyncTask.
        NewsAsyncTask.execute2(true, new Runnable() {
            @Override
            public void run() {
                handleResponse(response);
            }
        });
    }

    /**
     * データを要求する
     *
     * @param force 更新間隔を無視して強制的にリクエストするフラグ
     */
    public void requestData(boolean force) {

        // 既に取得中の場合は実行しない
        if (loading) {
            return;
        }

        // ネットワーク接続を確認する
        if (!Network.isConnected(context)) {
            // Without a connection, a non-forced call ends with no callback, while a forced one
            // reports -2.
            if (force) {
                // 強制リクエスト時のみエラーを通知する
                deliverError(-2);
            }
            return;
        }

        // エリア情報を取得し、キャッシュの有効性を確認する
        weatherArea = AreaSettings.getAreaData(context, AreaSettings.Area.WEATHER_AND_ROUTE);
        prefecture1Area = AreaSettings.getAreaData(context, AreaSettings.Area.NEWS_PREFECTURE1);
        prefecture2Area = AreaSettings.getAreaData(context, AreaSettings.Area.NEWS_PREFECTURE2);

        // force skips only the staleness check, not the loading and network checks above; a
        // skipped refresh reports false as hasUpdate.
        if (!needsRefresh(weatherArea, prefecture1Area, prefecture2Area)
                && !force) {
            // リフレッシュの必要がない場合
            deliverSuccess(false);
            return;
        }

        ClientConfig headers = new ClientConfig();
        headers.setClientId("dj00aiZpPTcwQkVIazhKZ2hpTCZzPWNvbnN1bWVyc2VjcmV0Jng9YTE-");
        httpClient = ClientFactory.createClient(30L, headers);

        Service service = new Retrofit.Builder()
                .baseUrl(jp.co.weltalin.android.news.v2.datasource.ApiBaseUrl.get("https://api.example"))
                .client(httpClient)
                .build().create(Service.class);

        String weatherCode = weatherArea == null ? null : weatherArea.getCode();
        String prefecture1Code = prefecture1Area == null ? null : prefecture1Area.getCode();
        // The second prefecture is sent only when OldCybeVio.isLoggedIn is true, though
        // needsRefresh and handleResponse use prefecture2Area regardless.
        String prefecture2Code = prefecture2Area != null && OldCybeVio.isLoggedIn(context) ? prefecture2Area.getCode() : null;

        // Retrofit omits null query values, so an unset area leaves its parameter out; 2 is sent
        // as the os parameter.
        request = service.list(
                weatherCode
                , prefecture1Code
                , prefecture2Code
                , 2
        );

        // 既に取得中のフラグを立てる
        loading = true;

        // 実行
        request.enqueue(this);
    }

    /**
     * キャンペーン情報をキャッシュから取得する
     *
     * @return キャンペーン情報
     */
    @Nullable
    public UtilityCampaignData getCampaign() {
        // The key must match the one stored for this entry; a missing or unreadable entry gives
        // null, as in the other getters.
        return readCachedData("campaign", UtilityCampaignData.class);
    }

    /**
     * 新聞情報をキャッシュから取得する
     *
     * @return 新聞情報
     */
    public UtilityNewspaperData getNewspaper() {
        return readCachedData("newspaper", UtilityNewspaperData.class);
    }

    /**
     * スポーツ結果をキャッシュから取得する
     *
     * @return スポーツ結果
     */
    public UtilitySportsData getSports() {
        return readCachedData("sports", UtilitySportsData.class);
    }

    /**
     * 天気をキャッシュから取得する
     *
     * @return 天気情報
     */
    public UtilityWeatherData getWeather() {
        return readCachedData("weather", UtilityWeatherData.class);
    }

    public long getLastUpdateTime() {
        // Returns 0 until handleResponse has run once; otherwise it is the
        // System.currentTimeMillis value written there.
        Preferences cache = new Preferences(context, SettingKeys.cache);
        return cache.getLong(PreferenceKeys.getCacheTimeUtilityKey(), 0L);
    }

    // retrofit用のinterface
    public interface Service {
        @GET("v2/getAppUtility")
        Call<ResponseBody> list(
                @Query("ac") String weatherCode
                , @Query("pref_jis") String prefecture1Code
                , @Query("pref2_jis") String prefecture2Code
                , @Query("os") int platformId
        );
    }

    /**
     * Source-only annotation with no elements; it is not present at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DB_KEY {
    }
}
