/*
 * Runs login from the account selection page inside a web view. onPostCreate creates the login
 * helper with the intent's service URL extra as redirect target and starts login. The helper's
 * callbacks end the activity through finishLogin, and a service URL also sets RESULT_OK. The back
 * key is handled in the same order as in RegisterNewAccountActivity.
 */
package jp.co.weltalin.cybevio.sso;

import network.UrlMatcher;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import jp.co.weltalin.cybevio.sdk.R;

/**
 * アカウント選択ログインのためのログインアクティビティ
 */
public class SelectAccountLoginActivity extends BaseSsoActivity {

    private SsoLoginManager loginWebHelper;

    @Override
    protected SSOLoginTypeDetail getLoginTypeDetail() {
        return SSOLoginTypeDetail.LOGIN_ANOTHER_ACCOUNT;
    }

    @Override
    public void onServiceUrl(@NonNull String url) {
        // RESULT_OK is set before finishing, so the caller sees success together with the URL.
        setResult(Activity.RESULT_OK);
        finishLogin(true, true, true, url);
    }

    @Override
    public void onSuccess() {
        finishLogin(true, true, true);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            View loadingView = this.findViewById(R.id.loading_layout);
            if (loadingView != null) {
                int loadingVisibility = loadingView.getVisibility();
                // Back while the loading view shows ends the login with the same arguments as
                // onError.
                if (loadingVisibility == View.VISIBLE) {
                    finishLogin(false, true, false);
                    return true;
                }
            }

            if (loginWebHelper != null) {
                WebView webView = loginWebHelper.getWebView();
                if (webView != null) {
                    String currentUrl = webView.getUrl();
                    // Back is swallowed on a URL accepted by UrlMatcher while the helper holds no
                    // authorization URI.
                    if (currentUrl != null && new UrlMatcher(currentUrl).matches() && loginWebHelper.getAuthorizationUri() == null) {
                        return true;
                    }
                    if (webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    }
                }
            }

            // A cancel is logged only when none of the checks above consumed the key.
            if (this.pageId != null) {
                tracker.logAction("login", this.pageId, "cancel");
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The helper exists only from here on, so a back press before onPostCreate skips the web
        // view checks.
        loginWebHelper = new SsoLoginManager(this, this, "select_account", getLoginTypeDetail());
        // A missing extra makes getStringExtra return null, which is passed to the helper as the
        // redirect target.
        loginWebHelper.setRedirectTarget(getIntent().getStringExtra("jp.co.weltalin.cybevio.EXTRA_SERVICE_URL"));
        loginWebHelper.startLogin();
    }

    @Override
    public void onError(@NonNull YJLoginException ex) {
        finishLogin(false, true, false);
    }
}
