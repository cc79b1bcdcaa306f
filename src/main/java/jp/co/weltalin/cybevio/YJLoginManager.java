/*
 * Process-wide singleton for the login SDK. initialize records the client id and URI scheme,
 * prepares SharedDataStore once, and starts a background key-store migration if one is still
 * pending. Token, yid and user-info getters read from SharedDataStore. Refresh calls go through
 * RefreshTokenUseCase under this instance's monitor. Session counts and timings live in
 * LoginDataStore and are read or changed through small session helpers. The remaining methods
 * build Intents for the login, logout and SSO screens, passing configured view info and flags as
 * extras, and SSO events go through one static notifier.
 */
package jp.co.weltalin.cybevio;

import cybevio.auth.TokenInfo;

import jp.co.weltalin.cybevio.sdk.SharedData;

import app.analytics.CustomLogTracker;

import logging.AuthLogger;
import app.cookie.Clock;
import util.TokenUtil;

import jp.co.weltalin.cybevio.data.repository.WebViewLoginChecker;

import jp.co.weltalin.cybevio.security.keystore.KeyStoreInitializer;

import datastore.SharedDataStore;

import app.login.session.CountIncrementer;
import app.login.session.CountReader;
import app.login.session.ElapsedTimeTracker;
import app.login.session.SessionClearer;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;
import androidx.lifecycle.LiveData;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.co.weltalin.cybevio.core.api.ApiClientException;
import jp.co.weltalin.cybevio.core.http.PackageUserAgentProvider;
import jp.co.weltalin.cybevio.core.oauth2.RefreshTokenException;
import jp.co.weltalin.cybevio.core.oidc.UserInfoObject;
import jp.co.weltalin.cybevio.core.oidc.UserInfoRequester;
import jp.co.weltalin.cybevio.data.util.CollectionUtils;
import jp.co.weltalin.cybevio.domain.usecase.RefreshTokenUseCase;
import jp.co.weltalin.cybevio.sso.CustomizeViewConfig;
import jp.co.weltalin.cybevio.sso.CustomizeViewInfo;
import jp.co.weltalin.cybevio.sso.IssueCookieActivity;
import jp.co.weltalin.cybevio.sso.IssueRefreshTokenActivity;
import jp.co.weltalin.cybevio.sso.LoginDataStore;
import jp.co.weltalin.cybevio.sso.LoginIntentFactory;
import jp.co.weltalin.cybevio.sso.OneTapLoginViewActivity;
import jp.co.weltalin.cybevio.sso.PromotionLoginActivity;
import jp.co.weltalin.cybevio.sso.RegisterNewAccountActivity;
import jp.co.weltalin.cybevio.sso.SSOEventListener;
import jp.co.weltalin.cybevio.sso.SSOEventNotifier;
import jp.co.weltalin.cybevio.sso.SelectAccountLoginActivity;
import jp.co.weltalin.cybevio.sso.ShowPromotionViewActivity;
import jp.co.weltalin.cybevio.sso.TokenExpiry;
import jp.co.weltalin.cybevio.sso.ZeroTapLoginActivity;
import jp.co.weltalin.cybevio.sso.browsersync.BrowserSyncActivity;
import jp.co.weltalin.cybevio.sso.deeplink.DeepLinkLoginActivity;
import jp.co.weltalin.cybevio.sso.logout.LogoutInvisibleActivity;
import jp.co.weltalin.cybevio.sso.logout.ShowLogoutDialogActivity;

/**
 * ログイン状態、トークン、ログイン関連画面のIntentを管理するシングルトン。
 */
public class YJLoginManager {

    private static final String TAG = "YJLoginManager";

    public static final int DEFAULT_MODE = 0;

    private static final String NON_LOGIN_PROFILE_PICTURE_URL = "http://i.yimg.jp/images/account/sp/img/display_name/user/512/00.png";

    /**
     * Returned by getVersion and passed with each token refresh made through
     * refreshAccessTokenInternal.
     */
    private static final String VERSION = "7.2.3";

    /**
     * registerLoginListener installs listeners on this static notifier, and getLiveData exposes
     * its event stream.
     */
    private static final SSOEventNotifier notification = SSOEventNotifier.INSTANCE;

    private static YJLoginManager instance;

    /**
     * Creation is lazy and synchronized on the class, so concurrent first calls still get a single
     * instance. The private constructor seeds the default scopes.
     */
    @NonNull
    public static synchronized YJLoginManager getInstance() {
        if (instance == null) {
            instance = new YJLoginManager();
        }
        return instance;
    }

    /**
     * Static one-time guard for initialize. Once it is set, later calls only replace the client id
     * and URI scheme; the store setup and the migration check are skipped for the rest of the
     * process.
     */
    private static boolean sdkInitialized = false;

    private final List<Object> refreshTokenListenerList = new LinkedList<>();

    private final Object mLockObj = new Object();

    private String clientId;
    private String customUriScheme;

    /**
     * Held in a set, so repeated scope names collapse. Every clear in resetScopes is followed by
     * adding openid and profile, so the set is never empty after construction.
     */
    private final Set<String> scopes = new HashSet<>();

    private boolean carrierLogin = true;

    private boolean notifyLogin = true;

    /**
     * Stays false until setEnableChromeZeroTapLogin(true) is called; isChromeZeroTapLoginEnabled
     * reads it back.
     */
    private boolean enableChromeZeroTapLogin = false;

    /**
     * Both stay null until their setters run. Until then, getPromotionViewIntent sends a null
     * extra and getSelectYidViewInfo returns null.
     */
    private CustomizeViewInfo promotionViewInfo;
    private CustomizeViewInfo selectYidViewInfo;

    private boolean isRefreshTokenRunning = false;

    private YJLoginManager() {
        resetScopes();
    }

    /**
     * Returns true only when both checks pass: the stored session's ID token has not expired, and
     * the WebView check reports a login. If either fails, the result is false.
     */
    public static boolean isLoggedIn(@NonNull Context context) {
        Context appContext = context.getApplicationContext();
        if (hasValidSession(appContext) && isWebViewLoggedIn(appContext)) {
            AuthLogger.debug(TAG, "Status is Login.");
            return true;
        } else {
            AuthLogger.debug(TAG, "Status is Logout.");
            return false;
        }
    }

    public static boolean hasValidSession(@NonNull Context context) {
        Context appContext = context.getApplicationContext();
        SharedData sharedData = SharedDataStore.getInstance().getSharedData(appContext);
        long now = Clock.now();
        // A missing SharedData means no session. The ID-token expiry is judged against the current
        // wall-clock time in seconds.
        return sharedData != null && !TokenExpiry.isIdTokenExpired(appContext, now);
    }

    /**
     * A new WebViewLoginChecker is built on every call; nothing is cached here.
     */
    public static boolean isWebViewLoggedIn(@NonNull Context context) {
        return new WebViewLoginChecker(context).isLoginWebView();
    }

    /**
     * Builds the thread without starting it. The thread generates the key-store key, logs how long
     * that took in milliseconds, and then migrates the stored data, so migration runs only after
     * key generation has returned.
     */
    @NonNull
    private Thread getThreadForKeyStoreMigration(@NonNull Context context) {
        Thread mirgrationThread = new Thread(() -> {
            long startTime = SystemClock.elapsedRealtime();

            KeyStoreInitializer.generateKey(context);

            long endTime = SystemClock.elapsedRealtime();
            long generateKeyTime = endTime - startTime;
            AuthLogger.debug(TAG, "Generate KeyStore key. Generate time is " + generateKeyTime + "[ms]");

            SharedDataStore.getInstance().migrateKeyStore(context);
        });

        // An exception from key generation or migration ends only this thread. The handler reports
        // the exception's class name and message through CustomLogTracker, tagged with the client
        // id held at that moment.
        mirgrationThread.setUncaughtExceptionHandler((Thread t, Throwable e) -> {
            CustomLogTracker logTracker = new CustomLogTracker(context, getClientId());
            logTracker.logError("YCSecure", "[" + e.getClass().getSimpleName() + "] " + e.getMessage());
        });

        return mirgrationThread;
    }

    /**
     * setScopes calls this first, so custom scopes are added alongside openid and profile and
     * never replace them.
     */
    private void resetScopes() {
        scopes.clear();
        scopes.add("openid");
        scopes.add("profile");
    }

    private void setClientId(@NonNull String newClientId) {
        clientId = newClientId;
    }

    private void setCustomUriScheme(@NonNull String newCustomUriScheme) {
        customUriScheme = newCustomUriScheme;
    }

    @NonNull
    public static String getVersion() {
        return VERSION;
    }

    @NonNull
    public Intent getZeroTapLoginIntent(@NonNull Context context) {
        Context appContext = context.getApplicationContext();
        return new Intent(appContext, ZeroTapLoginActivity.class);
    }

    /**
     * Increments the count kept in LoginDataStore through CountIncrementer. getSsoStatus reads the
     * same count back.
     */
    public void clearSsoSession(@NonNull Context context) {
        Context appContext = context.getApplicationContext();
        LoginDataStore store = new LoginDataStore(appContext);
        CountIncrementer incrementer = new CountIncrementer(store);
        incrementer.increment();
    }

    /**
     * Synchronized so that two threads cannot both pass the sdkInitialized check. The client id
     * and scheme are set before the guard, so a repeated call still updates them. Only the first
     * call initializes SharedDataStore and may start the migration.
     */
    public synchronized void initialize(@NonNull Context context, @NonNull String clientId, @NonNull String customUriScheme) {
        Context appContext = context.getApplicationContext();

        setClientId(clientId);
        setCustomUriScheme(customUriScheme);

        if (sdkInitialized) {
            return;
        }

        sdkInitialized = true;

        SharedDataStore dataStore = SharedDataStore.getInstance();
        dataStore.initialize(appContext);

        // 移行処理のステータスをチェックする
        if (!dataStore.isMigrated(appContext)) {
            // 移行をスレッドで開始する
            Thread thread = getThreadForKeyStoreMigration(appContext);
            // The thread is started but not joined, so initialize can return while the migration
            // is still running.
            thread.start();
        }
    }

    /**
     * 保存済みのアクセストークンを取得します. Get stored access token.
     * @param context コンテキスト.
     * @return 保存済みのアクセストークン. Stored access token.
     */
    @Nullable
    public String getStoredAccessToken(@NonNull Context context) {
        Context appContext = context.getApplicationContext();
        SharedDataStore dataStore = SharedDataStore.getInstance();
        TokenInfo info = dataStore.getTokenInfo(appContext);
        // Returns null when the store holds no token info for the current account.
        return info != null ? info.getAccessToken() : null;
    }

    /**
     * Same lookup as getStoredAccessToken, but for a named yid, so a token for an account other
     * than the current one can be read.
     */
    @Nullable
    public String getAccessTokenForYid(@NonNull Context context, @NonNull String yid) {
        Context appContext = context.getApplicationContext();
        SharedDataStore dataStore = SharedDataStore.getInstance();
        TokenInfo info = dataStore.getTokenInfoForYid(appContext, yid);
        return info != null ? info.getAccessToken() : null;
    }

    @Nullable
    public String getRefreshToken(@NonNull Context context) {
        Context appContext = context.getApplicationContext();
        SharedDataStore dataStore = SharedDataStore.getInstance();
        return dataStore.getRefreshToken(appContext);
    }

    @Nullable
    public String getIdToken(@NonNull Context context) {
        Context appContext = context.getApplicationContext();
        SharedDataStore dataStore = SharedDataStore.getInstance();
        String yid = dataStore.getYid(appContext);
        // ID tokens are stored per yid, so when there is no current yid, null is returned without
        // a lookup.
        return yid != null ? dataStore.getIdToken(appContext, yid) : null;
    }

    /**
     * 保存済みのUserInfoを返す
     *
     * @param context コンテキスト
     * @return UserInfoオブジェクト
     */
    @Nullable
    public UserInfoObject getUserInfo(@NonNull Context context) {
        Context appContext = context.getApplicationContext();
        SharedDataStore dataStore = SharedDataStore.getInstance();
        return dataStore.getUserInfo(appContext);
    }

    @Nullable
    public String getYid(@NonNull Context context) {
        Context appContext = context.getApplicationContext();
        SharedDataStore dataStore = SharedDataStore.getInstance();
        return dataStore.getYid(appContext);
    }

    /**
     * Yidを変更します.
     * @param yid 変更したいYid
     */
    @UiThread
    public void switchYid(@NonNull Context context, @NonNull String yid, @Nullable final ActionCallback callback) {
        doSwitchYid(context, yid, callback, false);
    }

    /**
     * Has three outcomes. If yid matches the current one, ignoring case, YidVerifier checks it,
     * and on success the current yid, preferred yid and last-logout time are written. If yid
     * matches another stored yid, it becomes current and preferred at once, without verification.
     * Otherwise the failure callback runs. isTest is only passed on to YidVerifier.
     */
    @UiThread
    @VisibleForTesting
    void doSwitchYid(@NonNull Context context, @NonNull String yid, @Nullable final ActionCallback callback, boolean isTest) {
        Context appContext = context.getApplicationContext();
        final SharedDataStore dataStore = SharedDataStore.getInstance();

        String currentYid = dataStore.getYid(appContext);
        // equalsIgnoreCase returns false for a null argument, so this branch is skipped when there
        // is no current yid.
        if (yid.equalsIgnoreCase(currentYid)) {
            YidVerifier.verify(appContext, new ActionCallback() {
                @Override
                public void onSuccess() {
                    dataStore.setCurrentYid(appContext, yid);
                    dataStore.setPreferredYid(appContext, yid);

                    LoginDataStore loginDataStore = new LoginDataStore(context);
                    loginDataStore.setLastLogoutTime(Clock.now());

                    if (callback != null) {
                        callback.onSuccess();
                    }
                }

                @Override
                public void onFailure() {
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            }, isTest);
            // Returning here leaves the result to the verification callback alone; the code below
            // would otherwise report an outcome as well.
            return;
        }

        // The match is case-insensitive, but the yid is saved as the caller spelled it, not as it
        // was stored.
        if (CollectionUtils.containsIgnoreCase(dataStore.getYids(context), yid)) {
            dataStore.setCurrentYid(appContext, yid);
            dataStore.setPreferredYid(context, yid);

            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }

        AuthLogger.error(TAG, "Target yid is not login yet.");
        if (callback != null) {
            callback.onFailure();
        }
    }

    /**
     * Access tokenをリフレッシュします
     * 
     * @param context  コンテキスト
     * @return リフレッシュしたAccess token、ログインしてない場合はnull
     * @throws RefreshTokenException
     */
    @WorkerThread
    @Nullable
    public synchronized String refreshAccessToken(@NonNull Context context) throws RefreshTokenException {
        Context appContext = context.getApplicationContext();
        SharedDataStore dataStore = SharedDataStore.getInstance();
        String yid = dataStore.getYid(appContext);
        // With no current yid there is no account to refresh, so null is returned instead of an
        // exception.
        if (yid == null) {
            AuthLogger.error(TAG, "Failed to refresh AccessToken. Status is Logout.");
            return null;
        }
        // This re-enters the monitor the thread already holds, which Java allows for synchronized
        // methods on the same instance.
        return refreshAccessTokenForYid(appContext, yid);
    }

    /**
     * Access tokenをリフレッシュします
     *
     * @param context   コンテキスト
     * @param yid       リフレッシュ対象のYid
     * @return リフレッシュしたAccess token
     * @throws RefreshTokenException
     */
    @WorkerThread
    @Nullable
    public synchronized String refreshAccessTokenForYid(@NonNull Context context, @NonNull String yid) throws RefreshTokenException {
        // forceRefresh is passed as false; how that flag is used is up to RefreshTokenUseCase.
        return refreshAccessTokenInternal(context, yid, false);
    }

    /**
     * Every refresh method in this class ends here, and all of them are synchronized on this
     * instance, so refreshes through one manager run one at a time. clientId is the value last
     * given to initialize, or null if initialize never ran. A new TokenUtil is built for each
     * call.
     */
    @WorkerThread
    @Nullable
    public synchronized String refreshAccessTokenInternal(@NonNull Context context, @NonNull String yid, boolean forceRefresh) throws RefreshTokenException {
        Context appContext = context.getApplicationContext();
        SharedDataStore dataStore = SharedDataStore.getInstance();

        return RefreshTokenUseCase.INSTANCE.refreshAccessToken(appContext, dataStore, new TokenUtil(), clientId, getVersion(), yid, forceRefresh, null);
    }


    /**
     * UserInfoを取得し, 戻り値として返します.
     * この メソッドは同期的に動作するため、必ず非メインスレッドから呼び出してください。
     *
     * @param context   コンテキスト
     * @return UserInfoObject UserInfoオブジェクト
     */
    @NonNull
    @WorkerThread
    public UserInfoObject fetchUserInfo(@NonNull Context context) throws ApiClientException, RefreshTokenException {
        // A new requester is built on every call, with a null second constructor argument and a
        // user-agent provider for the app package. Its endpoint is fixed with setUrl before
        // execute runs on the calling thread.
        Context appContext = context.getApplicationContext();
        UserInfoRequester request = new UserInfoRequester(appContext, null, new PackageUserAgentProvider(appContext));
        request.setUrl("https://userinfo.yahooapis.jp/cybevio/v2/attribute");

        return request.execute();
    }

    public void saveUserInfo(@NonNull Context context, @NonNull UserInfoObject userInfo) {
        Context appContext = context.getApplicationContext();
        SharedDataStore dataStore = SharedDataStore.getInstance();

        // The object saved here is what getUserInfo later returns.
        dataStore.saveUserInfo(appContext, userInfo);
    }

    /**
     * SSOイベントのリスナを登録します
     * 
     * @param listener リスナインターフェース
     */
    public void registerLoginListener(@NonNull final SSOEventListener listener) {
        notification.setListener(listener);
    }

    public void setPromotionViewInfo(@NonNull CustomizeViewConfig config) {
        this.promotionViewInfo = config.getCustomizeViewInfo();
    }

    /**
     * Example: setScopes("email", "openid") leaves openid, profile and email, because the repeated
     * openid collapses in the set. getScopesString then joins them with spaces in HashSet
     * iteration order, which is unspecified. An empty call leaves just the defaults.
     */
    public void setScopes(@NonNull String... scopesArray) {
        resetScopes();
        Arrays.stream(scopesArray).iterator().forEachRemaining(scopes::add);
    }

    public void setSelectYidViewInfo(@NonNull CustomizeViewConfig config) {
        this.selectYidViewInfo = config.getCustomizeViewInfo();
    }

    public long getAccessTokenExpiry(@NonNull Context context) {
        Context appContext = context.getApplicationContext();
        LoginDataStore store = new LoginDataStore(appContext);

        ElapsedTimeTracker checker = new ElapsedTimeTracker(store);

        // The result is the seconds that ElapsedTimeTracker computes from LoginDataStore data for
        // the time given by Clock.now.
        return checker.getElapsedSeconds(Clock.now());
    }

    /**
     * Works only on LoginDataStore through SessionClearer; unlike logout, the tokens in
     * SharedDataStore are not touched here.
     */
    public void clearAccessToken(@NonNull Context context) {
        Context appContext = context.getApplicationContext();
        LoginDataStore store = new LoginDataStore(appContext);
        SessionClearer clearer = new SessionClearer(store);

        clearer.clearSession();
    }

    public void setEnableChromeZeroTapLogin(boolean enabled) {
        enableChromeZeroTapLogin = enabled;
    }

    @NonNull
    public Intent getBrowserSyncIntent(@NonNull Context context, @NonNull String urlScheme) {
        Context appContext = context.getApplicationContext();

        final Intent intent = new Intent(appContext, BrowserSyncActivity.class);
        // The scheme is passed to BrowserSyncActivity under the extra key browsersync_urischeme.
        intent.putExtra("browsersync_urischeme", urlScheme);
        return intent;
    }

    public boolean isCarrierLogin() {
        return carrierLogin;
    }

    /**
     * SSOイベントの通知を受け取る LiveDataを取得します
     * 
     * @return LiveData
     */
    @NonNull
    public LiveData<Map<String, Object>> getLiveData() {
        return notification.getLiveEvents();
    }

    @Nullable
    public String getClientId() {
        return clientId;
    }

    @Nullable
    public String getCustomUriScheme() {
        return customUriScheme;
    }

    public boolean isAccessTokenExpired(@NonNull Context context) {
        Context appContext = context.getApplicationContext();

        return TokenExpiry.isAccessTokenExpired(appContext);
    }

    @NonNull
    public Intent getDeepLinkLoginIntent(@NonNull Context context, @NonNull String dlToken, @NonNull String snonce, boolean isChangeAccount) {
        Context appContext = context.getApplicationContext();
        Intent intent = new Intent(appContext, DeepLinkLoginActivity.class);

        // isChangeAccount is carried under the key isForce; the other two arguments keep their own
        // names as keys.
        intent.putExtra("dlToken", dlToken);
        intent.putExtra("snonce", snonce);
        intent.putExtra("isForce", isChangeAccount);
        return intent;
    }

    public boolean isChromeZeroTapLoginEnabled() {
        return enableChromeZeroTapLogin;
    }

    @NonNull
    public Intent getIssueCookieIntent(@NonNull Context context) {
        // Unlike the other intent builders, this one passes the caller's context unchanged to the
        // activity's own factory.
        return IssueCookieActivity.IntentFactory.createIntent(context);
    }

    @NonNull
    public Intent getSelectAccountIntent(@NonNull Context context) {
        Context appContext = context.getApplicationContext();
        return new Intent(appContext, SelectAccountLoginActivity.class);
    }

    @Nullable
    public Intent getAccountLoginIntent(@NonNull Context context, @NonNull String yid) {
        Context appContext = context.getApplicationContext();
        LoginIntentFactory factory = new LoginIntentFactory(appContext);
        // May return null, as the annotation allows, when LoginIntentFactory gives no intent for
        // this yid.
        return factory.createIntent(yid);
    }

    /**
     * Signs the current account out here and now: its yid and tokens are cleared, as LogoutUseCase does for
     * the logout screen.
     */
    public void logout(@NonNull Context context) {
        Context appContext = context.getApplicationContext();
        SharedDataStore dataStore = SharedDataStore.getInstance();
        String yid = dataStore.getCurrentYid(appContext);
        // Nothing is cleared when there is no current yid. The yid read first is used for both
        // calls, so the current-yid entry and the tokens cleared belong to the same account.
        if (yid != null) {
            dataStore.clearCurrentYid(appContext, yid);
            dataStore.clearAllTokens(appContext, yid);
        }
    }

    @NonNull
    public Intent getLogoutInvisibleIntent(@NonNull Context context) {
        Context appContext = context.getApplicationContext();
        return new Intent(appContext, LogoutInvisibleActivity.class);
    }

    public boolean isNotifyLogin() {
        return notifyLogin;
    }

    public int getSsoStatus(@NonNull Context context) {
        Context appContext = context.getApplicationContext();
        LoginDataStore store = new LoginDataStore(appContext);
        CountReader reader = new CountReader(store);
        // Reads the count that clearSsoSession increments.
        return reader.getCount();
    }

    @NonNull
    public Intent getPromotionLoginIntent(@NonNull Context context) {
        Context appContext = context.getApplicationContext();
        return new Intent(appContext, PromotionLoginActivity.class);
    }

    @NonNull
    public Intent getRegisterAccountIntent(@NonNull Context context) {
        Context appContext = context.getApplicationContext();
        return new Intent(appContext, RegisterNewAccountActivity.class);
    }

    @NonNull
    public Intent getOneTapLoginIntent(@NonNull Context context) {
        Context appContext = context.getApplicationContext();
        return new Intent(appContext, OneTapLoginViewActivity.class);
    }

    @NonNull
    public String getScopesString() {
        return String.join(" ", scopes);
    }

    @Nullable
    public CustomizeViewInfo getSelectYidViewInfo() {
        return selectYidViewInfo;
    }

    @NonNull
    public Intent getPromotionViewIntent(@NonNull Context context) {
        Context appContext = context.getApplicationContext();
        Intent intent = new Intent(appContext, ShowPromotionViewActivity.class);
        intent.putExtra("customViewInfo", promotionViewInfo);
        return intent;
    }

    @NonNull
    public Intent getLogoutDialogIntent(@NonNull Context context, boolean doForwardLogout) {
        Context appContext = context.getApplicationContext();
        Intent intent = new Intent(appContext, ShowLogoutDialogActivity.class);
        // doForwardLogout is passed under the key enableLoginAnotherAccount.
        intent.putExtra("enableLoginAnotherAccount", doForwardLogout);
        return intent;
    }

    @NonNull
    public Intent getRefreshTokenIntent(@NonNull Context context) {
        Context appContext = context.getApplicationContext();
        // Passes a null second argument, false, and the string login to
        // IssueRefreshTokenActivity.createIntent.
        return IssueRefreshTokenActivity.createIntent(appContext, null, false, "login");
    }
}
