/*
 * Sets up the process when the app starts: attachBaseContext installs MultiDex, then onCreate
 * stores the instance and tablet flag, registers area checking, process lifecycle observation,
 * logging and analytics, the event bus, Adjust, WebView data directories, notification channels,
 * night mode and ads, and starts two background jobs whose outcomes are ignored. The instance
 * stored early in onCreate is what getInstance returns and what AdjustActivityCallbacks reads when
 * it saves stop times. Once registered on the event bus, onEvent turns login and logout keys into
 * flags on LoginStatusRepositoryImpl.
 */
package jp.co.weltalin.android.news.app.application;

import analytics.LogInitializer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDex;

import com.adjust.sdk.Adjust;
import com.google.android.gms.ads.MobileAds;

import app.analytics.ual.UalTracker;

import java.util.Date;

import jp.co.weltalin.android.ads.acookie.YJACookieLibrary;
import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.activity.PushDialogActivity;
import jp.co.weltalin.android.news.config.PreferenceKeys;
import jp.co.weltalin.android.news.config.SettingKeys;
import jp.co.weltalin.android.news.libs.info.model.DeviceInfo;
import jp.co.weltalin.android.news.libs.requirement.NewsAreaChangeHandler;
import jp.co.weltalin.android.news.libs.tools.NewsEventBus;
import jp.co.weltalin.android.news.libs.tools.Preferences;
import jp.co.weltalin.android.news.libs.tools.UpdateChecker;
import jp.co.weltalin.android.news.v2.app.adjust.NewsAdjust;
import jp.co.weltalin.android.news.v2.app.newspaper.dialog.NewsPaperDialogActivity;
import jp.co.weltalin.android.news.v2.app.yahooanalytics.NewsYahooAnalytics;
import jp.co.weltalin.android.news.v2.domain.NotificationChannelInitializer;
import jp.co.weltalin.android.news.v2.domain.actionprogram.ActionProgramSaveServiceImpl;
import jp.co.weltalin.android.news.v2.domain.miffy.MiffyServiceImpl;
import jp.co.weltalin.android.news.v2.ext.BooleanExtKt;
import jp.co.weltalin.android.news.v2.ext.BuildVersionKt;
import jp.co.weltalin.android.news.v2.repository.LoginStatusRepositoryImpl;
import jp.co.weltalin.android.yrequiredcondition.config.AvailableAreaCheckConfiguration;

import jp.co.weltalin.android.appnativeemg.appnativeemg.EmgWebViewActivity;
import jp.co.weltalin.android.ads.feedback.popup.YJFeedbackPopupActivity;
import feature.FeatureSwitch;
import jp.co.weltalin.android.news.v2.ext.SchedulerProvider;
import tracking.AnalyticsInitializer;
import area.AreaChangeRegistry;
import startup.StartupTasks;
import lifecycle.ProcessLifecycleObserver;
import emg.EmgRepositoryHolder;

public class NewsApplication extends Application implements NewsEventBus.NewsEventObservable {
    /**
     * Set once at the start of onCreate and never cleared, so it stays null only until onCreate
     * has begun.
     */
    private static NewsApplication instance;

    /**
     * アプリケーションのコンテキストを取得
     * @return コンテキスト
     */
    public static Context getInstance() {
        // Returns null if called before onCreate has run, for example from another class's static
        // initialiser that runs earlier in process start.
        return instance;
    }

    /**
     * タブレットかどうか（起動時にリソース値をキャッシュする）
     */
    public static boolean isTablet;

    /**
     * MultiDex.install runs here, before onCreate, so classes in secondary dex files can be loaded
     * by everything onCreate calls.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(base);
    }

    /**
     * CheckResult is suppressed because the two Rx subscriptions at the end are fire-and-forget
     * and their disposables are dropped.
     */
    @SuppressLint("CheckResult")
    @Override
    public void onCreate() {
        super.onCreate();

        // Assigned before any other setup so that getInstance is non-null for every call made
        // later in this method and for the activity callbacks.
        NewsApplication.instance = this;

        // Read once from a boolean resource, so the value reflects the configuration at process
        // start and is not refreshed on later configuration changes.
        isTablet = getResources().getBoolean(R.bool.isTablet);

        FeatureSwitch.Companion.init(this);

        // yreq 対象エリア判定
        AvailableAreaCheckConfiguration availableAreaCheckConfiguration = new AvailableAreaCheckConfiguration(this);
        // The same configuration object is passed both to the registry and to the handler it
        // notifies, so both see one shared area-check setup.
        AreaChangeRegistry.INSTANCE.register(
                this,
                availableAreaCheckConfiguration,
                new NewsAreaChangeHandler(availableAreaCheckConfiguration)
        );

        // ProcessLifecycleOwner にオブザーバーを登録
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new ProcessLifecycleObserver());

        StartupTasks.run();

        // バージョンアップチェック
        UpdateChecker.checkVersionUpdate(this);

        // ログ
        LogInitializer.start(this);

        // ユアログ
        UalTracker.initAnalytics();

        // Analytics
        NewsYahooAnalytics.init(this);

        // Runs after UalTracker.initAnalytics and NewsYahooAnalytics.init in this fixed order.
        AnalyticsInitializer.INSTANCE.initialize();

        EmgRepositoryHolder.INSTANCE.refresh(this);

        // EventBus登録
        NewsEventBus.register(this);

        // Adjust is initialised with the registration id from DeviceInfo before the callbacks are
        // registered, so Adjust.onResume and onPause are only ever forwarded after initialisation.
        NewsAdjust.initialize(this, DeviceInfo.load(this).getRegId());
        registerActivityLifecycleCallbacks(new AdjustActivityCallbacks());

        //WebView多プロセス化の対応
        if (Build.VERSION_CODES.P <= Build.VERSION.SDK_INT) {
            // Android 9 and later require each process that uses WebView to have its own data
            // directory, and setDataDirectorySuffix must be called before that process first uses
            // a WebView.
            String processName = Application.getProcessName();
            // The main process is named after the package and keeps the default directory; any
            // other process gets its own process name as the suffix.
            if (!getPackageName().equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
        // Acookieライブラリ初期化
        YJACookieLibrary.init(this);

        new NotificationChannelInitializer().initialize();

        // The system-following night mode is applied only when both extension checks pass:
        // BuildVersionKt reports Q or later and BooleanExtKt.isEnabled on a new FeatureSwitch is
        // false.
        if (BuildVersionKt.isQOrLater(new Build()) && !BooleanExtKt.isEnabled(new FeatureSwitch())) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        }

        // Registers experiment ids on the RxJava io scheduler. Supplying an error handler keeps a
        // failure from reaching RxJava's global error handler, but the failure is then silently
        // dropped.
        new MiffyServiceImpl()
                .registerExperimentIdsFromApplication()
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .subscribe(
                        NewsApplication::onExperimentIdsRegistered,
                        NewsApplication::onExperimentIdsError
                );

        // The current time is passed as the reference point; the service decides which stored
        // action-program records count as old. The job runs on the io scheduler from
        // SchedulerProvider.
        new ActionProgramSaveServiceImpl()
                .deleteOldRecordsRx(new Date())
                .subscribeOn(SchedulerProvider.INSTANCE.getIoScheduler())
                .subscribe(
                        NewsApplication::onOldRecordsDeleted,
                        NewsApplication::onOldRecordsDeleteError
                );

        MobileAds.initialize(this);
    }

    /**
     * Completion handlers for the two background jobs. All four do nothing, so neither success nor
     * failure has any visible effect.
     */
    private static void onExperimentIdsRegistered() throws Exception {
        // NO_OP
    }

    private static void onExperimentIdsError(Throwable t) throws Exception {
        // NO_OP
    }

    private static void onOldRecordsDeleted() throws Exception {
        // NO_OP
    }

    private static void onOldRecordsDeleteError(Throwable t) throws Exception {
        // NO_OP
    }

    /**
     * Keys not listed here fall to default and are ignored. A normal login clears the
     * logout-by-user flag and a logout sets it. Nothing here resets the another-account flag once
     * it is true.
     */
    @Override
    public void onEvent(String key) {
        switch (key) {
            case "event_login_finished":
                new LoginStatusRepositoryImpl().setLogoutByUser(false);
                break;
            case "event_login_finished_with_another_account":
                new LoginStatusRepositoryImpl().setLoginWithAnotherAccount(true);
                break;
            case "event_logout_finished":
                new LoginStatusRepositoryImpl().setLogoutByUser(true);
                break;
            default:
                break;
        }
    }

    /**
     * The four instanceof exclusions are repeated in resume, pause and stop and must be kept
     * identical, or Adjust resume and pause calls would stop pairing up.
     */
    private static final class AdjustActivityCallbacks implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(@NonNull final Activity activity, @Nullable final Bundle bundle) {
            // NO_OP
        }

        @Override
        public void onActivityStarted(@NonNull final Activity activity) {
            // NO_OP
        }

        @Override
        public void onActivityResumed(@NonNull final Activity activity) {
            // Adjust.onResume is forwarded only for activities outside the four excluded types, so
            // showing an excluded activity does not count as a resume for Adjust.
            if (!(activity instanceof NewsPaperDialogActivity)
                    && !(activity instanceof PushDialogActivity)
                    && !(activity instanceof EmgWebViewActivity)
                    && !(activity instanceof YJFeedbackPopupActivity)) {
                Adjust.onResume();
            }
        }

        @Override
        public void onActivityPaused(@NonNull final Activity activity) {
            if (!(activity instanceof NewsPaperDialogActivity)
                    && !(activity instanceof PushDialogActivity)
                    && !(activity instanceof EmgWebViewActivity)
                    && !(activity instanceof YJFeedbackPopupActivity)) {
                Adjust.onPause();
            }
        }

        @Override
        public void onActivityStopped(@NonNull final Activity activity) {
            // Each stop of a non-excluded activity overwrites the saved time, so the preference
            // always holds the latest stop. This relies on getInstance, which onCreate has set
            // before these callbacks are registered.
            if (!(activity instanceof NewsPaperDialogActivity)
                    && !(activity instanceof PushDialogActivity)
                    && !(activity instanceof EmgWebViewActivity)
                    && !(activity instanceof YJFeedbackPopupActivity)) {
                // アクティビティが停止した時刻を保存
                final Preferences preferences = new Preferences(NewsApplication.getInstance(), SettingKeys.missedTopics);
                // Stored in milliseconds since the epoch under the missedTopics settings file.
                preferences.putLong(PreferenceKeys.WithdrawalKeys.anyActivityOnStoppedTime, System.currentTimeMillis());
            }
        }

        @Override
        public void onActivitySaveInstanceState(@NonNull final Activity activity, @NonNull final Bundle bundle) {
            // NO_OP
        }

        @Override
        public void onActivityDestroyed(@NonNull final Activity activity) {
            // NO_OP
        }
    }
}
