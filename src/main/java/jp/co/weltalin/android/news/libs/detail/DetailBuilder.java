/*
 * Collects launch extras on one Intent aimed at DetailActivity, then either starts that Intent or,
 * when no article or comment is identified, builds a custom-tab or BrowserActivity Intent from a
 * stored URL. Setters write into the shared intent or fields and return the builder for chaining,
 * so they must all run before start() or buildIntent(). Both of those choose the target with
 * hasArticleExtras(). When a URL intent is built with both readId and url set, a read-achievement
 * save starts on the IO scheduler, and the item is recorded in ReadHistory whether the save
 * succeeds or fails.
 */
package jp.co.weltalin.android.news.libs.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.reactivex.disposables.Disposable;

import java.util.Date;

import jp.co.weltalin.android.news.activity.BrowserActivity;
import jp.co.weltalin.android.news.activity.DetailActivity;
import jp.co.weltalin.android.news.libs.base.data.DeepLinkData;
import jp.co.weltalin.android.news.libs.gcm.data.GCMReceiveData;
import jp.co.weltalin.android.news.libs.tools.BuildProperty;
import jp.co.weltalin.android.news.libs.tools.RennoZo;
import jp.co.weltalin.android.news.libs.tools.SpaceIdUtil;
import jp.co.weltalin.android.news.v2.domain.ReadHistory;
import jp.co.weltalin.android.news.v2.domain.actionprogram.ActionProgramSaveServiceImpl;
import jp.co.weltalin.android.news.v2.domain.CustomTabsLauncher;
import jp.co.weltalin.android.news.v2.ext.SchedulerProvider;

/**
 * {@link DetailActivity} または {@link BrowserActivity} の起動準備を行うクラス。
 *
 * 最終的に以下のようにして使用する。
 *
 * <pre class="prettyprint">
 * DetailBuilder.create(context).setDeepLink(data).start();
 * </pre>
 */
@Deprecated
public class DetailBuilder {

    /**
     * Log tag for the debug dump of extras and the flag-override warning.
     */
    private static final String TAG = "DetailBuilder";

    private final Context context;
    /**
     * Single Intent aimed at DetailActivity that every setter writes into; its flags are also
     * copied onto any URL intent built from this builder.
     */
    private final Intent intent;

    /**
     * Read id set only by setUrl; when empty, no read-achievement save is started.
     */
    private String readId;
    /**
     * URL for the browser path, set by setUrl or setGcmData; start() launches nothing if this is
     * empty and the article extras are incomplete.
     */
    private String url;
    /**
     * Request code passed to startActivityForResult when the context is an Activity; stays 0
     * unless assigned.
     */
    private int requestCode;

    /**
     * Subscription of the read-achievement save, disposed from inside its own success and error
     * callbacks.
     */
    private Disposable disposable;

    private DetailBuilder(Context context) {
        this.context = context;
        this.intent = new Intent(context, DetailActivity.class);
        // A non-Activity context has no task of its own to start an activity in, so Android
        // requires FLAG_ACTIVITY_NEW_TASK for startActivity from it.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // NULLにしないためにBundleを格納しておく
        intent.putExtra("key_options", new Bundle());
    }

    /**
     * 指定したコンテキストで DetailBuilder を生成する。
     *
     * このメソッド生成した後で setArticle または setUrl メソッドのどちらかで記事の種類を設定する。
     *
     * @param context コンテキスト
     * @return DetailBuilder インスタンス
     */
    public static DetailBuilder create(Context context) {
        return new DetailBuilder(context);
    }

    /**
     * Picks a custom tab when it is enabled for the URI and the referrer is not "notification",
     * otherwise a BrowserActivity intent. It copies this builder's flags so NEW_TASK still applies
     * from a non-Activity context. It also may start the read-achievement save, so each call with
     * readId and url set subscribes once more.
     */
    private Intent buildUrlIntent() {
        if (!TextUtils.isEmpty(readId) && !TextUtils.isEmpty(url)) {
            // The save runs on the IO scheduler and its result is delivered on the main scheduler,
            // where markRead or onMarkReadError writes ReadHistory.
            disposable = new ActionProgramSaveServiceImpl().saveReadAchievedRx(new Date(), readId)
                    .subscribeOn(SchedulerProvider.INSTANCE.getIoScheduler())
                    .observeOn(SchedulerProvider.INSTANCE.getMainScheduler())
                    .subscribe(() -> markRead(), t -> onMarkReadError(t));
        }
        String referrer = intent.getStringExtra("referrer");
        Uri uri = Uri.parse(url);
        Intent urlIntent;
        // Example: with referrer "notification", the custom tab is skipped even when enabled, and
        // BrowserActivity opens the URL instead.
        if (!"notification".equals(referrer) && CustomTabsLauncher.isEnable(context, uri)) {
            urlIntent = CustomTabsLauncher.buildIntent(context, uri);
        } else {
            urlIntent = BrowserActivity.createIntent(context, url, true);
        }
        urlIntent.setFlags(intent.getFlags());
        return urlIntent;
    }

    /**
     * True when both service type and article id are non-empty, or when a comment content id is
     * set by itself. Example: setArticle("123", "") stores only key_id, so without a content id
     * this returns false and the URL path is used.
     */
    private boolean hasArticleExtras() {
        String serviceType = intent.getStringExtra("key_service_type");
        String articleId = intent.getStringExtra("key_id");
        String commentContentId = intent.getStringExtra("key_content_id");
        // Outside release builds the current extras are parsed into DetailData and logged.
        if (!BuildProperty.isReleaseBuild()) {
            DetailData dd = DetailData.fromIntent(intent);
            RennoZo.d(TAG, dd.toString());
        }

        return (!TextUtils.isEmpty(serviceType) && !TextUtils.isEmpty(articleId)) || !TextUtils.isEmpty(commentContentId);
    }

    /**
     * Success callback: records the read in ReadHistory with readId and url, then disposes the
     * subscription.
     */
    private void markRead() throws Exception {
        new ReadHistory().setRead(readId, null, url);
        // Disposable 解除
        disposable.dispose();
    }

    /**
     * Error callback does the same as markRead without inspecting the throwable, so a failed save
     * still marks the item read.
     */
    private void onMarkReadError(Throwable t) throws Exception {
        new ReadHistory().setRead(readId, null, url);
        // Disposable 解除
        disposable.dispose();
    }

    /**
     * With an Activity context the result returns to that Activity under requestCode; otherwise
     * plain startActivity is used, which depends on NEW_TASK being set.
     */
    private void launch(Intent intent) {
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * @return Intent インスタンス
     */
    @Deprecated
    public Intent buildIntent() {
        // Unlike start(), this does not check the URL first, so with incomplete article extras it
        // always goes through buildUrlIntent and its read-save side effect.
        return hasArticleExtras() ? intent : buildUrlIntent();
    }

    /**
     * homeup フラグを設定する。
     *
     * @param flag homeupフラグ
     * @return DetailBuilder
     */
    public DetailBuilder setShouldHomeUp(boolean flag) {
        intent.putExtra("should_home_up", flag);
        return this;
    }

    /**
     * コメントをidで指定する。
     *
     * @param contentId コメント id
     * @return DetailBuilder
     */
    public DetailBuilder setContentId(@NonNull String contentId) {
        intent.putExtra("key_content_id", contentId);
        return this;
    }

    /**
     * 記事をidで指定する。
     *
     * @param id 記事id
     * @param serviceCode 記事サービスコード
     * @return DetailBuilder
     */
    public DetailBuilder setArticle(@NonNull String id, @NonNull String serviceCode) {
        // The id is stored even when serviceCode is empty; then no service type or space id is
        // added, and hasArticleExtras() stays false unless a content id exists.
        intent.putExtra("key_id", id);

        if (TextUtils.isEmpty(serviceCode)) {
            return this;
        }

        // The detail-page space id is derived from the service code and stored alongside it.
        String spaceParam = SpaceIdUtil.getDetailSpaceId(serviceCode);

        intent.putExtra("key_service_type", serviceCode).
                putExtra("key_space_id_article", spaceParam);
        return this;
    }

    /**
     * deeplinkから取ってきた情報から記事を指定する。
     *
     * @param data deeplinkからとってきた情報
     * @return DetailBuilder
     */
    public DetailBuilder setDeepLink(@Nullable DeepLinkData data) {
        if (data != null) {
            // Deep-link data only sets article extras; a null argument leaves the builder
            // unchanged.
            setArticle(data.getArticleId(), data.getServiceCode());
        }
        return this;
    }

    /**
     * GCM servicedata 上の情報から記事情報を設定する。
     *
     * @param receiveData GCMReceive データ
    */
    public DetailBuilder setGcmData(@NonNull GCMReceiveData receiveData) {
        // The URL is stored before the service check, so push data without a service code can
        // still fall back to the browser path in start().
        url = receiveData.getUrl();
        String serviceCode = receiveData.getService();
        // Only null is treated as missing here; an empty service code still stores extras, but
        // hasArticleExtras() then treats them as incomplete.
        if (serviceCode == null) {
            return this;
        }
        intent.putExtra("key_id", receiveData.getArticleId())
                .putExtra("key_service_type", serviceCode);

        String spaceId = SpaceIdUtil.getDetailSpaceId(serviceCode);

        intent.putExtra("key_space_id_article", spaceId);
        return this;
    }

    /**
     * urlを設定する。
     *
     * @param url 記事url
     * @param readId 既読idを指定する。既読をとらない場合はnullにする
     * @return DetailBuilder
     */
    public DetailBuilder setUrl(String url, @Nullable String readId) {
        // Leaves article extras untouched; if those are complete, start() ignores this URL.
        this.url = url;
        this.readId = readId;
        return this;
    }

    /**
     * Replaces all launch flags, including NEW_TASK set by the constructor for a non-Activity
     * context.
     */
    public DetailBuilder setFlags(int flag) {
        // 前に既に設定していたことがわかるようにする
        int currentFlag = intent.getFlags();
        if (currentFlag != 0) {
            RennoZo.warn(TAG, "Warning! Override Activity Launch Flags.\n"
                    + "Current Flag = " + Integer.toBinaryString(currentFlag)
                    + ": Activity Context = " + (context instanceof Activity));
        }
        intent.setFlags(flag);
        return this;
    }

    /**
     * フォローアップ記事を指定する。
     *
     * @param followUpId フォローアップのid
     * @return DetailBuilder
     */
    public DetailBuilder setFollowUpId(String followUpId) {
        intent.putExtra("followup_id", followUpId);
        return this;
    }

    // 以下、オプションの設定
    public DetailBuilder setOptions(Bundle bundle) {
        // Replaces the empty Bundle that the constructor placed under the same key.
        intent.putExtra("key_options", bundle);
        return this;
    }

    /**
     * 遷移元を設定する。
     * @param referrer 表示元
     * @return DetailBuilder
     */
    public DetailBuilder setReferrer(String referrer) {
        // A referrer of "notification" makes buildUrlIntent skip custom tabs.
        intent.putExtra("referrer", referrer);
        return this;
    }

    /**
     * 記事タイトルを指定する。
     *
     * @param title 記事タイトル
     * @return DetailBuilder
     */
    public DetailBuilder setTitle(String title) {
        intent.putExtra("key_title", title);
        return this;
    }

    /**
     * 起動準備を行った情報を元にアクティビティを開始する。
     *
     * idと記事種別の両方、またはコメントidがある場合はDetailActivity、それ以外でurlがある場合はブラウザを開く。
     */
    public void start() {
        // Article extras take priority over a URL; with neither, nothing is launched.
        boolean intentExists = hasArticleExtras();
        boolean urlEmpty = TextUtils.isEmpty(url);
        if (intentExists) {
            launch(intent);
        } else if (!urlEmpty) {
            launch(buildUrlIntent());
        }
    }


}
