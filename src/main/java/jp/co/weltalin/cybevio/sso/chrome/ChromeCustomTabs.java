/*
 * Finds an installed Chrome-family browser that offers the Custom Tabs service, checks its major
 * version, and opens URLs in a Custom Tab. The package name found is kept in a static field, so
 * only the first successful lookup queries the PackageManager. warmUp binds to the service, warms
 * it, stores a session on the shared instance, reports to the listener whether the URI was
 * accepted for preloading, and then unbinds. launch and launchWithFlags build their intent from
 * that stored session, so a warm-up that finishes before launching lets the tab reuse it.
 */
package jp.co.weltalin.cybevio.sso.chrome;

import logging.AuthLogger;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.browser.customtabs.CustomTabsCallback;
import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsService;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.browser.customtabs.CustomTabsSession;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ChromeCustomTabs {
    private static final String TAG = "a";
    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static ChromeCustomTabs instance = null;
    private static final String[] PACKAGE_NAMES = new String[]{
            "com.android.chrome",
            "com.chrome.beta",
            "com.chrome.dev"
    };
    /**
     * Process-wide result of resolvePackageName; once set, it is returned without querying the
     * PackageManager again.
     */
    private static String cachedPackageName = null;

    /**
     * Stays null until a warm-up connection succeeds; it keeps its value after the service is
     * unbound and is read by each later launch.
     */
    private CustomTabsSession session;
    @Nullable
    private WeakReference<Context> contextRef;

    @Nullable
    private WarmUpListener listener;


    public static ChromeCustomTabs getInstance() {
        if (ChromeCustomTabs.instance == null) {
            ChromeCustomTabs.instance = new ChromeCustomTabs();
        }
        return ChromeCustomTabs.instance;
    }

    /**
     * 利用可能なパッケージ名を取得します。
     */
    public static String resolvePackageName(Context context) {
        // TextUtils.isEmpty covers both null and "", so an empty cache falls through to the query.
        if (!TextUtils.isEmpty(cachedPackageName)) {
            return cachedPackageName;
        }

        // AndroidOSに登録されているCustomTabsサーバーからChrome関連のパッケージを取得する
        final Intent serviceIntent = new Intent(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION);
        // Lists every installed service that handles the Custom Tabs connection action, in the
        // order the PackageManager returns them.
        final List<ResolveInfo> resolvedServices = context.getPackageManager().queryIntentServices(serviceIntent, 0);
        if (resolvedServices != null) {
            final Set<String> packageNames = new HashSet<>(Arrays.asList(PACKAGE_NAMES));
            for (ResolveInfo info : resolvedServices) {
                final ServiceInfo serviceInfo = info.serviceInfo;
                // The first service whose package is in PACKAGE_NAMES wins, in result order rather
                // than array order: with results [com.chrome.beta, com.android.chrome],
                // com.chrome.beta is chosen.
                if (serviceInfo != null && packageNames.contains(serviceInfo.packageName)) {
                    final String packageNameToUse = serviceInfo.packageName;
                    AuthLogger.debug(TAG, "packageNameToUse: " + packageNameToUse);
                    // 次回以降のcustomTabのパッケージ解決のために キャッシュする
                    cachedPackageName = packageNameToUse;
                    return packageNameToUse;
                }
            }
        }

        // No matching service (or no result list) gives null and leaves the cache unset, so the
        // next call queries again.
        return null;
    }

    /**
     * Chromeのバージョンが対応していればCustomTabsを利用可能とします。
     */
    public static boolean isCustomTabsAvailable(Context context) {
        if (!ChromeCustomTabs.isVersionSupported(context)) {
            return false;
        }
        return true;
    }

    /**
     * skipCheck が true の場合、または CustomTabs が利用可能な場合に true を返します。
     */
    public static boolean canUseCustomTabs(Context context, boolean skipCheck) {
        if (skipCheck) {
            return true;
        }
        return ChromeCustomTabs.isCustomTabsAvailable(context);
    }

    /**
     * Chrome のメジャーバージョンが 45 以上であれば true を返します。
     */
    public static boolean isVersionSupported(Context context) {
        // No resolvable package yields false without reading any version.
        String packageNameToUse = ChromeCustomTabs.resolvePackageName(context);
        if (!TextUtils.isEmpty(packageNameToUse)) {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageNameToUse, 0);
                String version = packageInfo.versionName;
                AuthLogger.debug(TAG, "versionName: " + version);
                // Only the part before the first dot is compared: "55.0.2883.91" gives 55, so
                // true; "44.1" gives 44, so false.
                if (45 <= Integer.parseInt(version.split("\\.")[0])) {
                    return true;
                }
            } catch (PackageManager.NameNotFoundException e) {
                AuthLogger.debug(TAG, "failed get app version.");
            }
        }
        return false;
    }

    /**
     * CustomTabsIntentを表示します。
     */
    public void launch(final Context context, final String packageName, final Uri uri) {
        // FLAG_ACTIVITY_NO_HISTORY keeps the tab activity off the back stack once the user leaves
        // it.
        List<Integer> flags = Arrays.asList(
                Intent.FLAG_ACTIVITY_NO_HISTORY);
        launchWithFlags(context, packageName, uri, flags);
    }


    /**
     * CustomTabsIntentを表示します。
     */
    public void launchWithFlags(
            @NonNull final Context context,
            @NonNull final String packageName,
            @NonNull final Uri uri,
            @Nullable final List<Integer> flags) {

        AuthLogger.info(TAG, "perform ChromeCustomTabs.");

        // intent作成
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder(this.session).build();
        // Pins the intent to the given browser package, so the system does not pick a handler
        // itself.
        customTabsIntent.intent.setPackage(packageName);
        if (flags != null) {
            // Each flag is ORed onto the intent's existing flags; a null list adds none.
            for (Integer flag : flags) {
                customTabsIntent.intent.addFlags(flag);
            }
        }

        // 実行
        customTabsIntent.launchUrl(context, uri);
    }

    /**
     * ChromeのCustomTab機能を利用可能にします。
     */
    public void warmUp(@NonNull final Context context, @NonNull final Uri uri, @NonNull final WarmUpListener listener) {
        AuthLogger.debug(TAG, "Start ChromeCustomTabs warming up.");

        final String packageNameToUse = ChromeCustomTabs.resolvePackageName(context);
        // Without a package, the listener fails at once and no binding is tried.
        if (packageNameToUse == null) {
            AuthLogger.debug(TAG, "Chrome's packageName is not found.");
            listener.onFailed();
            return;
        }

        // Both are stored before binding because the connection callbacks read them later.
        this.contextRef = new WeakReference<>(context);
        this.listener = listener;

        // Service接続
        final boolean connectResult = CustomTabsClient.bindCustomTabsService(
                context, packageNameToUse,
                new CustomTabsServiceConnection() {

                    @Override
                    public void onCustomTabsServiceConnected(ComponentName componentName, CustomTabsClient customTabsClient) {
                        // ウォームアップ
                        customTabsClient.warmup(0L);

                        // ChromeCustomTabセッション取得
                        session = customTabsClient.newSession(new CustomTabsCallback() {
                            @Override
                            public void onNavigationEvent(int navigationEvent, @Nullable Bundle extras) {
                                // NOP
                            }

                            @Override
                            public void extraCallback(String callbackName, @Nullable Bundle args) {
                                // NOP
                            }
                        });
                        // The listener is notified before unbinding; the stored session stays
                        // usable for launch afterwards.
                        notifyListener();
                        unbind();
                    }


                    @Override
                    public void onServiceDisconnected(ComponentName componentName) {
                        // NOP
                    }


                    // Unbinds through the weakly held context; a collected or already cleared
                    // reference makes this a logged no-op.
                    private void unbind() {
                        if (contextRef == null) {
                            AuthLogger.info(TAG, "weakContext has been released.");
                            return;
                        }
                        final Context context = contextRef.get();
                        if (context == null) {
                            AuthLogger.info(TAG, "context has been released.");
                            return;
                        }
                        try {
                            // Any RuntimeException from unbindService is only logged, so the
                            // connection callback still completes.
                            context.unbindService(this);
                        } catch (RuntimeException e) {
                            AuthLogger.info(TAG, "Failed to unbind CustomTabsServiceConnection");
                        }
                        // Clearing the reference makes any later unbind call return early.
                        contextRef = null;
                    }


                    // Reports onReady only when a session exists and mayLaunchUrl accepts the
                    // warm-up URI; anything else reports onFailed.
                    private void notifyListener() {
                        if (ChromeCustomTabs.this.listener == null) {
                            AuthLogger.warn(TAG, "listener has been released.");
                            return;
                        }
                        if (session != null && session.mayLaunchUrl(uri, null, null)) {
                            ChromeCustomTabs.this.listener.onReady();
                        } else {
                            ChromeCustomTabs.this.listener.onFailed();
                        }
                        // Clearing the listener means one bind reports at most once through this
                        // path.
                        ChromeCustomTabs.this.listener = null;
                    }
                });

        // Service接続に失敗した場合はリスナーに失敗を通知する
        if (!connectResult) {
            AuthLogger.debug(TAG, "Failed to bind CustomTabsService.");
            // A failed bind never calls back, so the failure is reported here instead.
            listener.onFailed();
        }
    }
}
