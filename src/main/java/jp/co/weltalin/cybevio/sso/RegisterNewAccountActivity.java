/*
 * Opens the account signup page inside the SSO login flow. If CurrentStore already holds a current
 * value, onCreate launches authorization at once. Otherwise it fetches shared data first, stores a
 * non-empty ID token there, and then launches the same way. Success and error both end through
 * finishLogin, and the back key goes through the loading view, the web view's history and finally
 * the default handling.
 */
package jp.co.weltalin.cybevio.sso;

import authorization.AuthorizationUriBuilder;
import network.UrlMatcher;
import app.token.SharedDataFetcher;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import jp.co.weltalin.cybevio.YJLoginManager;
import jp.co.weltalin.cybevio.sdk.R;
import jp.co.weltalin.cybevio.sdk.SharedData;

/**
 * アカウント新規登録のためのログインアクティビティ
 */
public class RegisterNewAccountActivity extends BaseSsoActivity {
    /**
     * Created only when authorization is launched, so it can still be null when the back key
     * arrives.
     */
    private SsoLoginManager loginWebHelper;

    @NonNull
    private Uri buildSignupUri() {
        // The authorization URI for this login type is built first and passed as the .last
        // parameter. appendQueryParameter percent-encodes it, so its own query stays separate from
        // the signup page's query.
        String last = AuthorizationUriBuilder.build("", getLoginTypeDetail(), null).toString();

        Uri.Builder builder = new Uri.Builder();
        Uri brandedUri = Uri.parse("https://account.edit.weltalin.co.jp/signup");
        builder.scheme(brandedUri.getScheme());
        builder.authority(brandedUri.getAuthority());
        builder.path(brandedUri.getPath());
        builder.appendQueryParameter(".src", "yconnectv2");
        builder.appendQueryParameter(".last", last);
        builder.appendQueryParameter(".display", "inapp");
        builder.appendQueryParameter("ckey", YJLoginManager.getInstance().getClientId());
        return builder.build();
    }

    private void handleSharedData(SharedData sharedData) {
        // Without a usable ID token nothing is stored, but signup is launched anyway.
        if (sharedData != null && !TextUtils.isEmpty(sharedData.getIdToken())) {
            CurrentStore.INSTANCE.setCurrentFromValue(sharedData.getIdToken());
        }
        loginWebHelper = new SsoLoginManager(this, this, "", getLoginTypeDetail());
        loginWebHelper.launchAuthorization(buildSignupUri());
    }

    @Override
    protected SSOLoginTypeDetail getLoginTypeDetail() {
        return SSOLoginTypeDetail.REQUEST_LOGIN;
    }

    @Override
    public void onSuccess() {
        finishLogin(true, true, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (CurrentStore.INSTANCE.getCurrent() != null) {
            loginWebHelper = new SsoLoginManager(this, this, "", getLoginTypeDetail());
            loginWebHelper.launchAuthorization(buildSignupUri());
        } else {
            SharedDataFetcher sharedDataFetcher = new SharedDataFetcher(getApplicationContext());
            sharedDataFetcher.fetch(this::handleSharedData);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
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
                    // On a URL accepted by UrlMatcher while the helper holds no authorization URI,
                    // back is swallowed and the page stays.
                    if (currentUrl != null && new UrlMatcher(currentUrl).matches() && loginWebHelper.getAuthorizationUri() == null) {
                        return true;
                    }
                    if (webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    }
                }
            }

            // A cancel is logged for the current page only when no earlier step handled the key,
            // and then the default handling runs.
            if (this.pageId != null) {
                tracker.logAction("login", this.pageId, "cancel");
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onError(@NonNull YJLoginException ex) {
        finishLogin(false, true, false);
    }
}
