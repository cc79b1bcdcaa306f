/*
 * Loads the authorization page in a new, hidden WebView inside the activity's container, and
 * parses redirect URIs into authorization results. loadAuthPage creates an AuthWebViewClient that
 * holds the stored callback; that client later calls parseAuthorizationResult when the redirect
 * arrives. release drops the stored callback reference.
 */
package app.auth.webview;

import cybevio.auth.OidcAuthorizationResponse;

import logging.AuthLogger;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import jp.co.weltalin.cybevio.core.oauth2.AuthorizationException;
import jp.co.weltalin.cybevio.sdk.R;
import jp.co.weltalin.cybevio.sso.api.authorization.AuthorizationResult;
import network.UserAgentProvider;

/**
 * Yahoo 認証ページ読み込み用WebViewを提供する。
 */
@SuppressLint("SetJavaScriptEnabled")
public class AuthPageLoader {

  private static final String TAG = "b";

  /**
   * Each AuthWebViewClient keeps its own reference to this callback, so clearing this field does
   * not affect a load already in progress.
   */
  private AuthCallback listener;

  public AuthPageLoader(AuthCallback listener) {
    this.listener = listener;
  }

  @NonNull
  public static AuthorizationResult parseAuthorizationResult(@NonNull Uri uri, @NonNull String customUriScheme, @Nullable String accessToken) throws AuthorizationException {
    OidcAuthorizationResponse oidcAuthorizationResponse = new OidcAuthorizationResponse(uri, customUriScheme, accessToken);
    String authorizationCode = oidcAuthorizationResponse.getAuthorizationCode();
    String idToken = oidcAuthorizationResponse.getIdToken();
    String encodedServiceUrl = oidcAuthorizationResponse.getServiceUrl();
    return new AuthorizationResult(authorizationCode, idToken, encodedServiceUrl);
  }

  public void release() {
    this.listener = null;
  }

  public void loadAuthPage(@NonNull Activity activity, @NonNull Uri uri) {
    FrameLayout webViewContainer = activity.findViewById(R.id.k);
    // Without the container there is nowhere to attach the WebView, so the load ends at once with
    // a null error.
    if (webViewContainer == null) {
      AuthLogger.error(TAG, "webViewContainer is null");
      listener.onFailure(null);
      return;
    }

    AuthWebViewClient webViewClient = new AuthWebViewClient(listener);
    WebView webView = new WebView(activity);
    // Any earlier WebView is removed so only this one fills the container; the container and the
    // WebView both stay hidden while the page loads.
    webViewContainer.removeAllViews();
    webViewContainer.addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    webViewContainer.setVisibility(View.GONE);

    // WebViewClientをセット
    webView.setWebViewClient(webViewClient);

    webView.setWebChromeClient(new WebChromeClient());
    webView.getSettings().setJavaScriptEnabled(true);
    // Passing true also clears disk cache files, so each load fetches the page fresh.
    webView.clearCache(true);

    // SDK用User-Agentの設定
    webView.getSettings().setUserAgentString(new UserAgentProvider(activity).getUserAgent());

    webView.setVisibility(View.GONE);
    webView.loadUrl(uri.toString());
  }
}
