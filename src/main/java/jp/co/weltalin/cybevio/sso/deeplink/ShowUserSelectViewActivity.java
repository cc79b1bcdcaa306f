/*
 * Shows a user-selection page in a WebView and returns the user's choice to the calling activity.
 * onCreate builds the HTML from the launching intent's extras through WebContentLoader and loads
 * it with JavaScript enabled. The page reports a choice by raising a JavaScript alert whose
 * message is login_src or login_dst. The first such alert logs a tap and finishes with RESULT_OK
 * and a bundle naming the chosen side; a failure to build the content finishes with
 * RESULT_CANCELED.
 */
package jp.co.weltalin.cybevio.sso.deeplink;

import app.analytics.CustomLogTracker;

import logging.AuthLogger;

import network.UserAgentProvider;

import web.WebContentLoader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.activity.EdgeToEdge;
import androidx.activity.SystemBarStyle;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import java.io.IOException;

import jp.co.weltalin.cybevio.YJLoginManager;
import jp.co.weltalin.cybevio.data.util.CookieUtils;
import jp.co.weltalin.cybevio.sdk.R;

public class ShowUserSelectViewActivity extends AppCompatActivity {

    private static final String TAG = ShowUserSelectViewActivity.class.getSimpleName();
    private WebView webView;
    private CustomLogTracker loginBridge;
    /**
     * Set by the first recognised alert and never reset, so later alerts cannot log again or
     * finish twice.
     */
    private boolean loginTriggered = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate with transparent bars; because isDarkMode is always false,
        // the light bar style is chosen.
        EdgeToEdge.enable(this, SystemBarStyle.auto(
                Color.TRANSPARENT,
                Color.TRANSPARENT,
                resources -> isDarkMode(resources)
        ));
        super.onCreate(savedInstanceState);

        loginBridge = new CustomLogTracker(this, YJLoginManager.getInstance().getClientId());

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_show_user_select_view);
        // Pads the root view so the content stays clear of the system bars and the display cutout.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.root), (v, windowInsets) -> applySystemInsets(v,windowInsets));
        Intent intent = getIntent();
        Bundle args = intent.getExtras();

        try {
            loadContent(WebContentLoader.buildContent(getApplicationContext(), args));
        } catch (IOException e) {
            // The result carries an empty bundle, so the caller sees RESULT_CANCELED with no
            // extras.
            finishWithResult(Activity.RESULT_CANCELED, new Bundle());
        }
    }

    private static Boolean isDarkMode(Resources resources) {
        return false;
    }

    /**
     * Uses the union of system-bar and cutout insets as padding and returns CONSUMED, so child
     * views get no further insets.
     */
    private static WindowInsetsCompat applySystemInsets(View v, WindowInsetsCompat windowInsets) {
        var insets = windowInsets.getInsets(
                WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
        v.setPadding(insets.left, insets.top, insets.right, insets.bottom);
        return WindowInsetsCompat.CONSUMED;
    }


    @Override
    protected void onResume() {
        super.onResume();

        if (webView != null) {
            // WebView timers are shared across the whole process, so they are resumed whenever
            // this screen returns.
            webView.resumeTimers();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }


    /**
     * Builds the result, for example finishWithSource gives id="src_alias" plus yid_src copied
     * from the launching intent (null if that extra is absent).
     */
    private void finishWithAlias(String recordType, String extraName) {
        final Bundle args = new Bundle();
        final Intent intent = getIntent();
        args.putString("id", recordType);
        if (intent != null) {
            args.putString(extraName, intent.getStringExtra(extraName));
        }
        finishWithResult(RESULT_OK, args);
    }

    private void finishWithDestination() {
        finishWithAlias("dst_alias", "yid_dst");
    }

    private void finishWithSource() {
        finishWithAlias("src_alias", "yid_src");
    }

    private void finishWithResult(int resultCode, Bundle args) {
        final Intent intent = new Intent();
        intent.putExtras(args);
        setResult(resultCode, intent);
        finish();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadContent(String contents) {
        // The view is logged before the WebView is looked up, so it is recorded even when the
        // layout has no WebView.
        loginBridge.logView("deeplink","source_id", "destination_id");

        WebViewClient webViewClient = new WebViewClient();

        WebView findResult = findViewById(R.id.webView);
        webView = findResult;

        // Finishing without setResult leaves the caller's default result, RESULT_CANCELED.
        if (webView == null) {
            AuthLogger.warn(TAG, "webView is null");
            finish();
            return;
        }
        CookieUtils.enableThirdPartyCookies(webView, true);

        // キャッシュをクリア
        webView.clearCache(true);

        // スクロールバーをコンテンツ上に重ねて表示
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // WebViewClient を設定
        webView.setWebViewClient(webViewClient);

        // WebChromeClient を設定
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(@NonNull WebView view, String url, @NonNull String message, @NonNull JsResult result) {
                AuthLogger.debug(TAG, "onJsAlert:" + message);

                if (message.equals("login_src")) {
                    if (!loginTriggered) {
                        loginTriggered = true;
                        loginBridge.logTap("deeplink", "source_id");
                        finishWithSource();
                    }
                } else if (message.equals("login_dst")) {
                    if (!loginTriggered) {
                        loginTriggered = true;
                        loginBridge.logTap("deeplink", "destination_id");
                        finishWithDestination();
                    }
                }
                result.confirm();
                return true;
            }
        });

        // WebView の設定
        webView.getSettings().setUserAgentString(new UserAgentProvider(ShowUserSelectViewActivity.this).getUserAgent());
        webView.getSettings().setJavaScriptEnabled(true);
        // Restarts the process-wide timers in case another WebView paused them.
        webView.resumeTimers();

        // UserSelect のHTMLをロード
        webView.loadDataWithBaseURL("file:///android_asset/", contents, "text/html", "utf-8", null);
    }
}
