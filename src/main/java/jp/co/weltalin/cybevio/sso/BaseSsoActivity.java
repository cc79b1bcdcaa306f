/*
 * Provides the shared base for the SSO login screens: it lays the screen out edge to edge, runs a
 * loading indicator through a ProgressHandler, and sends login start and result events plus
 * tracking logs. onCreate builds the handler through initHelper before the first loading message,
 * then derives pageId from the subclass's getLoginTypeDetail. The LoginCallback methods switch the
 * indicator: onStartWebView ends it and onFinish shows it again. finishLogin ends the indicator,
 * optionally reports the result and shows a toast, flushes cookies and closes the screen. The
 * handler is attached to the activity in onResume and detached in onDestroy.
 */
package jp.co.weltalin.cybevio.sso;

import logging.AuthLogger;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.activity.SystemBarStyle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import app.analytics.CustomLogTracker;
import app.analytics.LoginTypeNamesKt;
import jp.co.weltalin.cybevio.core.oidc.idtoken.IdTokenInfo;
import datastore.SharedDataStore;
import jp.co.weltalin.cybevio.YJLoginManager;
import jp.co.weltalin.cybevio.data.util.CookieUtils;
import jp.co.weltalin.cybevio.sdk.R;

/**
 * SSOログイン画面における共通処理を持つ抽象クラス。
 */
public abstract class BaseSsoActivity extends AppCompatActivity implements LoginCallback {

    private static final String LOG_TAG = "m";

    // 表示更新用のハンドラ
    private ProgressHandler loadingHelper;

    // ログ送信の簡易化。
    protected CustomLogTracker tracker;

    /**
     * This is read only in onCreate, so a subclass must call disableStartLogging before
     * super.onCreate for the start notification and the start log to be skipped.
     */
    private boolean startLogPending = true;
    /**
     * This gates only the first loading message sent from onCreate.
     */
    private boolean showLoading = true;
    // nullの場合はログを送信しない。
    @Nullable
    protected String pageId = null;

    // 常にダークモードではないものとして扱う。
    static private Boolean isNightMode(Resources res) {
        // Returning false for any Resources makes SystemBarStyle.auto always take its non-dark
        // branch, whatever the device theme is.
        return false;
    }

    private static WindowInsetsCompat applyInsets(View view, WindowInsetsCompat insets) {
        // The system bars, display cutout and IME insets are combined, so the base layout is
        // padded clear of all three. Returning CONSUMED stops the insets from reaching child
        // views.
        Insets systemsBars = insets.getInsets(
                WindowInsetsCompat.Type.systemBars() |
                        WindowInsetsCompat.Type.displayCutout() |
                        WindowInsetsCompat.Type.ime());
        // Insets（決められた幅を空ける）の設定
        view.setPadding(systemsBars.left, systemsBars.top, systemsBars.right, systemsBars.bottom);
        return WindowInsetsCompat.CONSUMED;
    }

    @Override
    public void onServiceUrl(@NonNull final String serviceUrl) {
        // デフォルトでは何もしない
    }

    @Override
    public void onStartWebView() {
        // ローディング表示を終了する
        sendFinishMessage();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Edge-to-edge対応。
        EdgeToEdge.enable(this, SystemBarStyle.auto(
                Color.TRANSPARENT,
                Color.TRANSPARENT,
                BaseSsoActivity::isNightMode));
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sso_base);
        // Edge-to-edge対応（表示範囲の設定）のための追加事項。
        View baseLayout = findViewById(R.id.base_layout);
        ViewCompat.setOnApplyWindowInsetsListener(baseLayout, BaseSsoActivity::applyInsets);
        // helper初期化
        initHelper();
        if (showLoading) {
            sendLoadingMessage();
        }

        tracker = new CustomLogTracker(this, YJLoginManager.getInstance().getClientId());
        // A null tracking name turns off every tracker.logAction call in this class, both here and
        // in finishLogin.
        pageId = LoginTypeNamesKt.toTrackingName(getLoginTypeDetail());

        if (startLogPending) {
            // ログイン開始の通知とログ送信。
            SSOEventNotifier.INSTANCE.notifyStartLogin();
            if (pageId != null)
                tracker.logAction("login", pageId, "start");
        }
    }

    //
    // Activity, Fragment
    //

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This detaches the activity from the handler. onResume attaches it again, so the handler
        // never holds a destroyed screen.
        loadingHelper.setActivity(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // pause and resume are paired with onResume, and onResume also re-attaches the activity
        // before resuming.
        loadingHelper.pause();
    }

    @Override
    public void onResume() {
        super.onResume();

        loadingHelper.setActivity(this);
        loadingHelper.resume();
    }

    @Override
    public void onFinish() {
        // Unlike onStartWebView, this sends the loading message (code 1) again instead of ending
        // it. finishLogin later ends it with code 2.
        sendLoadingMessage();
    }

    protected void disableStartLogging() {
        startLogPending = false;
    }

    /**
     * 共通のトースト通知処理。
     */
    private void showLoginToast() {
        // No toast and no token lookup happen unless login notification is enabled on
        // YJLoginManager.
        if (!YJLoginManager.getInstance().isNotifyLogin()) {
            return;
        }

        Context context = getApplicationContext();

        // The display name comes from the stored login ID token. If nothing is stored, only a
        // warning is logged and no toast is shown.
        IdTokenInfo tokenInfo = SharedDataStore.getInstance().loadLoginIdToken(context);
        if (tokenInfo != null) {
            String loginName = tokenInfo.getDisplayName();
            AuthLogger.debug(LOG_TAG, "Toast : " + loginName + "でログインしました");
            Toast.makeText(getApplicationContext(), loginName + "でログインしました", Toast.LENGTH_LONG).show();
        } else {
            AuthLogger.warn(LOG_TAG, "failed to load idToken of the login YID");
        }
    }

    protected void sendFinishMessage() {
        // Message code 2 ends the loading display, and sendLoadingMessage uses code 1 to show it.
        loadingHelper.sendMessage(loadingHelper.obtainMessage(2));
    }

    protected void finishLogin(boolean success, boolean tracking, boolean toastRequired) {
        // This overload passes a null error reason to the four-argument version.
        finishLogin(success, tracking, toastRequired, null);
    }

    /**
     * ログイン結果の通知と、後処理。
     *
     * @param success       ログインに成功したか。
     * @param tracking      結果の通知とログ送信を行うか。
     * @param toastRequired 処理終了時にToastによる通知を表示するか。
     * @param errorReason   失敗理由。
     */
    protected void finishLogin(boolean success, boolean tracking, boolean toastRequired, @Nullable String errorReason) {
        // ログイン終了メッセージ
        sendFinishMessage();
        // 結果の通知とログ送信。
        if (tracking) {
            // The result label sent to the tracker is "success" or "failure". The notifier
            // receives the boolean and the login type from getLoginTypeDetail instead.
            String result = (success) ? "success" : "failure";
            SSOEventNotifier.INSTANCE.notifyLoginResult(success, this.getLoginTypeDetail(), errorReason);
            if (pageId != null) {
                tracker.logAction("login", pageId, result);
            }
        }

        if (toastRequired) {
            showLoginToast();
        }

        // Cookies are flushed before finish() closes the screen.
        CookieUtils.flushCookies();

        // SSO画面の終了
        finish();
    }

    /**
     * This is called in onCreate to derive pageId and again in finishLogin for the result
     * notification.
     */
    protected abstract SSOLoginTypeDetail getLoginTypeDetail();

    @NonNull
    protected String getLoadingMessage() {
        // Subclasses can override this text, which sendLoadingMessage sends with message code 1.
        return "読み込み中...";
    }

    /**
     * 表示用のハンドラを初期化する。
     */
    protected void initHelper() {
        loadingHelper = new ProgressHandler();
        loadingHelper.setActivity(this);
    }

    /**
     * ローディング画面の表示メッセージを送信する。
     */
    protected void sendLoadingMessage() {
        loadingHelper.sendMessage(
                loadingHelper.obtainMessage(1, getLoadingMessage()));
    }
}
