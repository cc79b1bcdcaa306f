/*
 * onCreate resolves the page content from the intent extras through ServiceUrlResolver and loads
 * it into a WebView, closing at once if that fails. The page reports the user's choice through
 * alert(). "login" opens the promotion login screen, "skip" closes this one, and the actionHandled
 * flag lets only the first choice count. Views and taps are logged through CustomLogTracker, and
 * the time the page was shown is saved in LoginDataStore.
 */
package jp.co.weltalin.cybevio.sso;

import logging.AuthLogger;
import app.cookie.Clock;

import app.analytics.CustomLogTracker;
import network.ServiceUrlResolver;
import network.UserAgentProvider;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import java.io.IOException;

import jp.co.weltalin.cybevio.YJLoginManager;
import jp.co.weltalin.cybevio.data.util.CookieUtils;
import jp.co.weltalin.cybevio.sdk.R;

/**
 * プロモーション型ログインのためのアクティビティ
 *
 * ログイン促進を目的としたプロモーション画面の表示を行います。
 */
public class ShowPromotionViewActivity extends AppCompatActivity {

    private final static String TAG = "ShowPromotionViewActivity";    //ログ用

    private YJLoginManager loginManager;
    /**
     * Created in onCreate with the client ID; it logs the view once and each accepted tap.
     */
    private CustomLogTracker promotionLogger;
    private WebView webView;

    private String loginHtml;
    /**
     * Becomes true at the first "login" or "skip" alert, so a second tap before the activity
     * finishes starts nothing more.
     */
    private boolean actionHandled = false;

    /**
     * These static accessors expose private state to the anonymous chrome client in
     * loadPromotionPage.
     */
    static CustomLogTracker getPromotionLogger(ShowPromotionViewActivity activity) {
        return activity.promotionLogger;
    }

    static boolean isActionHandled(ShowPromotionViewActivity activity) {
        return activity.actionHandled;
    }

    static void setActionHandled(ShowPromotionViewActivity activity, boolean actionHandled) {
        activity.actionHandled = actionHandled;
    }

    static void goToAppLoginFromJs(ShowPromotionViewActivity activity) {
        activity.goToAppLogin();
    }

    static void closeAfterSkip(ShowPromotionViewActivity activity) {
        activity.closeActivity();
    }

    static String getTag() {
        return TAG;
    }

    /**
     * Always false, so the light style is chosen; both colors are transparent either way.
     */
    private static Boolean shouldUseDarkSystemBars(Resources resources) {
        return false;
    }

    /**
     * Pads the view by the combined system bar and cutout insets and consumes them, so children
     * are not padded twice. For example, a 24 px status bar with no cutout gives 24 px top
     * padding.
     */
    private static WindowInsetsCompat applySystemBarInsets(View view, WindowInsetsCompat insets) {
        Insets safeArea = insets.getInsets(
                WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout()
        );
        view.setPadding(safeArea.left, safeArea.top, safeArea.right, safeArea.bottom);
        return WindowInsetsCompat.CONSUMED;
    }

    //プロモーションログイン画面に遷移するメソッド
    private void goToAppLogin(){
        // finish() after startActivity keeps this screen out of the back stack once login takes
        // over.
        Intent promotionIntent = loginManager.getPromotionLoginIntent(this);
        startActivity(promotionIntent);
        finish();
    }

    //ログイン促進画面を表示するメソッド
    @SuppressLint("SetJavaScriptEnabled")
    private void loadPromotionPage(){

        final WebViewClient webViewClient = new WebViewClient();
        webView = findViewById(R.id.promotion_web_view);
        // Without the layout's WebView there is nothing to show, so the screen closes before any
        // setup.
        if (webView == null) {
            AuthLogger.error(TAG, "webView is null");
            finish();
            return;
        }
        CookieUtils.enableThirdPartyCookies(webView, true);
        webView.clearCache(true);

        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebViewClient(webViewClient);

        WebChromeClient webChromeClient = new WebChromeClient(){
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                AuthLogger.info(TAG, "onJsAlert:" + message);
                //ログインボタンが押された場合の処理
                if(message.equals("login")){
                    // Only the first "login" or "skip" is acted on; later alerts are still
                    // confirmed but ignored.
                    if (!isActionHandled(ShowPromotionViewActivity.this)) {
                        setActionHandled(ShowPromotionViewActivity.this, true);
                        getPromotionLogger(ShowPromotionViewActivity.this).logTap("promotion", "login");
                        goToAppLoginFromJs(ShowPromotionViewActivity.this);
                    }
                }else if(message.equals("skip")){
                    if (!isActionHandled(ShowPromotionViewActivity.this)) {
                        setActionHandled(ShowPromotionViewActivity.this, true);
                        getPromotionLogger(ShowPromotionViewActivity.this).logTap("promotion", "skip");
                        closeAfterSkip(ShowPromotionViewActivity.this);
                    }
                }
                // Every alert is confirmed and reported as handled, so the script resumes and the
                // WebView shows no dialog itself.
                result.confirm();
                return true;
            }
        };
        webView.setWebChromeClient(webChromeClient);
        webView.getSettings()
          .setUserAgentString(new UserAgentProvider(this).getUserAgent());
        // WebView timers are shared by every WebView in the process, so they are resumed here
        // before the page runs.
        webView.resumeTimers();
        // JavaScript is enabled before the load, so the page can raise its login and skip alerts.
        webView.getSettings().setJavaScriptEnabled(true);

        // loginHtml holds the string returned by ServiceUrlResolver and is loaded as the page's
        // HTML, with the asset folder as base for relative links.
        webView.loadDataWithBaseURL("file:///android_asset/", loginHtml, "text/html", "utf-8", null);

        LoginDataStore loginDataStore = new LoginDataStore(getApplicationContext());
        // The display time is saved once the load has started. It is not reached when the WebView
        // is missing, because of the early return above.
        final long currentTime = Clock.now();
        AuthLogger.info(TAG,"currentTime : "+currentTime);
        loginDataStore.setLoginPromotionDialogDisplayTime(currentTime);
    }

    //ログイン促進のWebViewを閉じるためのメソッド
    private void closeActivity(){
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Edge-to-edge is enabled before super.onCreate, and the root layout is padded by the
        // insets listener below.
        EdgeToEdge.enable(
                this,
                SystemBarStyle.auto(
                        Color.TRANSPARENT,
                        Color.TRANSPARENT,
                        ShowPromotionViewActivity::shouldUseDarkSystemBars
                )
        );
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_promotion_view);
        ViewCompat.setOnApplyWindowInsetsListener(
                findViewById(R.id.root_layout),
                (v, insets) -> applySystemBarInsets(v, insets)
        );

        loginManager = YJLoginManager.getInstance();
        promotionLogger = new CustomLogTracker(this, loginManager.getClientId());
        // The view is logged on every onCreate before the page is resolved, so it is counted even
        // when resolving fails.
        promotionLogger.logView("promotion", "login", "skip");
        AuthLogger.debug(TAG, "Request promotion login.");

        final Bundle bundle = getIntent().getExtras();
        try {
            // The resolved string is stored in loginHtml before loadPromotionPage reads it; on
            // IOException the activity finishes without loading anything.
            String url = ServiceUrlResolver.resolve(getApplicationContext(), bundle);
            loginHtml = url;
            loadPromotionPage();
        } catch (IOException ex) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The WebView is null when loading never happened, so its timers are resumed only when it
        // exists.
        if (webView != null) {
            webView.resumeTimers();
        }
    }


}
