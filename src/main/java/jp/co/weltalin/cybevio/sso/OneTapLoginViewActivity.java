/*
 * onPostCreate asks SharedDataFetcher for shared login data. onResult then either falls back to
 * OneTapLoginActivity or reads the raw HTML template, fills its placeholders and shows it in a
 * WebView. The page talks back only through alert() calls that JsAlertChromeClient receives, and
 * the package-level static accessors let that client and the delete-dialog classes read and change
 * this activity's private state. The progress handler gets the activity in onResume and loses it
 * in onDestroy.
 */
package jp.co.weltalin.cybevio.sso;

import logging.AuthLogger;
import common.ImageDataUtils;
import common.TokenParser;

import network.UserAgentProvider;

import app.token.SharedDataFetcher;
import app.token.FetchCallback;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.activity.EdgeToEdge;
import androidx.activity.SystemBarStyle;
import androidx.annotation.DrawableRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import jp.co.weltalin.cybevio.YJLoginManager;
import jp.co.weltalin.cybevio.data.util.CookieUtils;
import jp.co.weltalin.cybevio.sdk.R;
import jp.co.weltalin.cybevio.sdk.SharedData;

// 共有データを取得し、ワンタップログイン画面をWebViewで表示する
public class OneTapLoginViewActivity extends AppCompatActivity implements FetchCallback {

    private final static String TAG = "OneTapLoginViewActivity";
    /**
     * Holds the raw template text read in onResult and, after loadLoginPage, the same text with
     * its placeholders replaced.
     */
    private String html;

    /**
     * Receives the messages posted by showProgress and hideProgress; it is given this activity in
     * onResume and released in onDestroy.
     */
    private final ProgressHandler handler = new ProgressHandler();
    private WebView webView;
    /**
     * Assigned in onResult before the page loads, so goToLoginScreen and the delete flow, which
     * run only from page alerts, find it set.
     */
    private YJLoginManager loginManager;

    /**
     * Set to true by JsAlertChromeClient before a "change" or "login" action starts, so that a
     * second such alert is ignored.
     */
    private boolean loginInProgress = false;

    /**
     * These static accessors reach the activity's private fields and methods from other classes in
     * this package, such as the chrome client and the delete callbacks.
     */
    static boolean isLoginInProgress(OneTapLoginViewActivity activity) {
        return activity.loginInProgress;
    }

    static WebView getWebView(OneTapLoginViewActivity activity) {
        return activity.webView;
    }

    static YJLoginManager getLoginManager(OneTapLoginViewActivity activity) {
        return activity.loginManager;
    }

    static void setLoginInProgress(OneTapLoginViewActivity activity, boolean inProgress) {
        activity.loginInProgress = inProgress;
    }

    static void goToLoginScreenFromJs(OneTapLoginViewActivity activity) {
        activity.goToLoginScreen();
    }

    static void goToOneTapLogin(OneTapLoginViewActivity activity) {
        activity.startOneTapLoginActivity();
    }

    static void loginWithToken(OneTapLoginViewActivity activity, String accessToken, String idToken) {
        activity.startOneTapLoginWithToken(accessToken, idToken);
    }

    static String getTag() {
        return TAG;
    }

    /**
     * Opens the account selection screen from the login manager and finishes this screen, so back
     * does not return to it.
     */
    private void goToLoginScreen() {
        final Intent intent = loginManager.getSelectAccountIntent(this);
        startActivity(intent);
        finish();
    }

    private String getImageDataUrl(@DrawableRes int resId) {
        return ImageDataUtils.toDataUrl(getApplicationContext(), resId);
    }

    private void hideProgress() {
        handler.sendMessage(handler.obtainMessage(2));
    }

  /**
   * Opens plain OneTapLoginActivity; this is used when no usable shared token exists and at the
   * end of the delete flow.
   */
  private void startOneTapLoginActivity() {
    final Intent intent = new Intent(this, OneTapLoginActivity.class);
    startActivity(intent);
    finish();
  }

  /**
   * Hands the shared access token and ID token to OneTapLoginActivity under the "token" and
   * "snonce" extras, then closes this screen.
   */
  private void startOneTapLoginWithToken(String accessToken, String idToken) {
    final Intent intent = new Intent(this, OneTapLoginActivity.class);
    intent.putExtra("token", accessToken);
    intent.putExtra("snonce", idToken);
    startActivity(intent);
    finish();
  }

    private void showProgress() {
        handler.sendMessage(handler.obtainMessage(1));
    }

    /**
     * Requires html to already hold the template read by onResult; otherwise the first replace
     * fails on null.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void loadLoginPage(String accessUid, String yid, String token, String snonce) {
        // Each placeholder is replaced with the yid or an image embedded as a data URL. The "_on"
        // keys must be replaced before their shorter prefixes. If "%appsso_proceed" went first, it
        // would also rewrite the start of "%appsso_proceed_on", leaving "<data URL>_on" in the
        // page.
        html = html.replace("%yid", yid);
        html = html.replace("%appsso_y129", getImageDataUrl(R.drawable.appsso_y129));
        html = html.replace("%appsso_logo", getImageDataUrl(R.drawable.appsso_logo));
        html = html.replace("%appsso_proceed_on", getImageDataUrl(R.drawable.appsso_proceed_on));
        html = html.replace("%appsso_proceed", getImageDataUrl(R.drawable.appsso_proceed));
        html = html.replace("%appsso_switch_on", getImageDataUrl(R.drawable.appsso_switch_on));
        html = html.replace("%appsso_switch", getImageDataUrl(R.drawable.appsso_switch));
        html = html.replace("%appsso_delete_on", getImageDataUrl(R.drawable.appsso_delete_on));
        html = html.replace("%appsso_delete", getImageDataUrl(R.drawable.appsso_delete));
        html = html.replace("%appsso_setting_on", getImageDataUrl(R.drawable.appsso_setting_on));
        html = html.replace("%appsso_setting", getImageDataUrl(R.drawable.appsso_setting));

        final WebViewClient webViewClient = new WebViewClient();
        webView = (WebView) findViewById(R.id.one_tap_login_web_view);
        // Without the layout's WebView there is nothing to show, so the screen closes instead of
        // loading.
        if (webView == null) {
            AuthLogger.error(TAG, "webView is null");
            finish();
            return;
        }
        CookieUtils.enableThirdPartyCookies(webView, true);
        webView.clearCache(true);

        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebViewClient(webViewClient);
        final String loginAccessToken = token;
        final String loginNonce = snonce;
        final String loginAccessUid = accessUid;
        // The chrome client receives the tokens and user ID now, because the page's later "login"
        // and "delete" alerts act on them.
        webView.setWebChromeClient(new JsAlertChromeClient(this, loginAccessToken, loginNonce, loginAccessUid));
        webView.getSettings()
          .setUserAgentString(new UserAgentProvider(this).getUserAgent());
        // JavaScript must be on before the load, so that the page's scripts can raise the alerts
        // the chrome client handles.
        webView.getSettings().setJavaScriptEnabled(true);
        // WebView timers are shared by every WebView in the process, so they are resumed here in
        // case they had been paused.
        webView.resumeTimers();

        // Using the asset folder as base URL lets relative links in the template resolve to files
        // bundled under assets.
        webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Edge-to-edge is set up before super.onCreate, and the insets listener below then pads
        // the root layout so content stays clear of the bars.
        EdgeToEdge.enable(
                this,
                SystemBarStyle.auto(
                        Color.TRANSPARENT,
                        Color.TRANSPARENT,
                        OneTapLoginViewActivity::shouldUseDarkSystemBars
                )
        );
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_tap_login_view);
        ViewCompat.setOnApplyWindowInsetsListener(
                findViewById(R.id.root_layout),
                (v, insets) -> applySystemBarInsets(v, insets)
        );

        // The progress indicator stays up until onResult hides it, whatever the fetch returns.
        showProgress();
    }

    /**
     * Always false, so the light style is chosen; both colors are transparent either way.
     */
    private static Boolean shouldUseDarkSystemBars(Resources resources) {
        return false;
    }

    /**
     * Pads the view by the combined system bar and display cutout insets and returns CONSUMED, so
     * child views do not apply them again. For example, a top bar of 80 px and a bottom bar of 48
     * px give top and bottom padding of 80 and 48.
     */
    private static WindowInsetsCompat applySystemBarInsets(View view, WindowInsetsCompat insets) {
        Insets safeArea = insets.getInsets(
                WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout()
        );
        view.setPadding(safeArea.left, safeArea.top, safeArea.right, safeArea.bottom);
        return WindowInsetsCompat.CONSUMED;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching the activity stops the handler from holding a reference to the destroyed
        // screen.
        handler.setActivity(null);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyUp(keyCode, event);
        }
        // With no WebView, or with WebView history, the key goes to the default handling.
        if (webView == null || webView.canGoBack()) {
            return super.onKeyUp(keyCode, event);
        }

        // Asks the page to alert its isSet value, and the shown string arrives in
        // JsAlertChromeClient. There "true" toggles the in-page settings and "false" closes the
        // activity.
        webView.loadUrl("javascript:alert(isSet)");

        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The handler is paused while in the background and resumed in onResume after the activity
        // is attached again.
        handler.pause();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Fetching starts here, after onCreate has set the layout that onResult needs; the result
        // arrives through onResult.
        SharedDataFetcher sharedDataFetcher = new SharedDataFetcher(getApplicationContext());
        sharedDataFetcher.fetchWithMode(this, 2);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.resumeTimers();
        }
        handler.setActivity(this);
        handler.resume();
    }

    @Override
    public void onResult(SharedData sharedData) {
        hideProgress();

        // Missing data or an empty access token means there is no account to offer, so plain
        // one-tap login opens instead.
        if (sharedData == null || TextUtils.isEmpty(sharedData.getValidAccessToken())) {
            startOneTapLoginActivity();
            return;
        }

        String token = sharedData.getValidAccessToken();
        String snonce = sharedData.getIdToken();
        // Both the user ID and the yid are parsed from the access token, while the ID token is
        // passed on unchanged as snonce.
        String accessUid = TokenParser.getUserId(sharedData.getValidAccessToken());
        String yid = TokenParser.getYid(sharedData.getValidAccessToken());

        // A token whose user ID cannot be parsed gets the same fallback as a missing token.
        if (accessUid == null) {
            startOneTapLoginActivity();
            return;
        }
        AuthLogger.info(TAG, "UserId is " + accessUid);

        loginManager = YJLoginManager.getInstance();

        View rootLayout = findViewById(R.id.root_layout);
        // The root layout is made visible only now that there is an account to show.
        rootLayout.setVisibility(View.VISIBLE);

        // 表示するHTMLデータを読み込む
        InputStream in = getResources().openRawResource(R.raw.one_tap_login_html);
        final StringBuilder builder = new StringBuilder();

        final BufferedReader reader = new BufferedReader(new InputStreamReader(in));

        String line = null;
        try {
            // readLine drops line endings, so each line gets "\n" back; a template saved with CRLF
            // ends up with LF only.
            while ((line = reader.readLine()) != null) {
                builder.append(line);
                builder.append("\n");
            }

            html = builder.toString();
            in.close();
            reader.close();
            // loadLoginPage runs only after html is complete; if reading fails, the error is
            // logged and no page is loaded.
            loadLoginPage(accessUid, yid, token, snonce);
        } catch (IOException e) {
            AuthLogger.error(TAG, "error=" + e.getMessage());
        }
    }

}
