/*
 * Turns the WebView's navigation events into at most one AuthCallback notification. A shared
 * finished flag is set before any outcome is reported, and each event handler and a 10-second
 * timeout check it, so the first redirect, load error, SSL error or timeout wins. A page start
 * whose URL begins with the login manager's custom URI scheme is parsed into an
 * AuthorizationResult.
 */
package app.auth.webview;

import logging.AuthLogger;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import jp.co.weltalin.cybevio.YJLoginManager;
import jp.co.weltalin.cybevio.core.oauth2.AuthorizationException;
import jp.co.weltalin.cybevio.sso.api.authorization.AuthorizationResult;

/**
 * WebViewで表示する認証ページ用のWebViewClient。
 */
class AuthWebViewClient extends WebViewClient {

  private static final String TAG = "e";

  private AuthCallback listener;

  /**
   * Set once an outcome is decided; later events and the timeout then return early.
   */
  private boolean finished;

  private final YJLoginManager loginManager = YJLoginManager.getInstance();

  public AuthWebViewClient(AuthCallback listener) {
    this.listener = listener;
    // The timeout posted below fires 10 * 1000 = 10000 ms after construction and reports failure
    // only if nothing has finished.
    this.finished = false;

    // ロード中のタイムアウト
    new Handler().postDelayed(this::onTimeout, 10 * 1000);
  }

  /**
   * Does not set finished itself; its caller sets it before parsing.
   */
  private void notifySuccess(@NonNull AuthorizationResult authorizationResult) {
    this.listener.onSuccess(authorizationResult);
    this.listener = null;
  }

  /**
   * Clears listener after notifying; callers check finished first, so this is not reached twice.
   */
  private void notifyFailure(@Nullable String error) {
    this.finished = true;
    this.listener.onFailure(error);
    this.listener = null;
  }

  private void onTimeout() {
    if (finished) {
      return;
    }
    this.finished = true;

    AuthLogger.error(TAG, "An unexpected error or timeout erorr has occurred.");

    // エラー
    notifyFailure(null);
  }

  @Override
  public void onPageFinished(WebView view, String url) {

    // Loading stops when a page under the fixed grant URL prefix finishes, and after an outcome is
    // decided.
    if (url.startsWith("https://yjapp.auth.login.weltalin.co.jp/cybevio/v2/grant")) {
      view.stopLoading();
    }

    if (this.finished) {
      view.stopLoading();
    }
  }

  @Override
  public void onPageStarted(WebView view, String url, Bitmap favicon) {
    // リダイレクト確認
    String redirectUri = loginManager.getCustomUriScheme();
    if (redirectUri != null && url.startsWith(redirectUri)) {
      if (finished) {
        return;
      }
      finished = true;

      try {
        String accessToken = jp.co.weltalin.cybevio.data.util.TokenHolder.INSTANCE.getState();
        AuthorizationResult authorizationResult = AuthPageLoader.parseAuthorizationResult(Uri.parse(url), redirectUri, accessToken);
        notifySuccess(authorizationResult);
      }
      catch (AuthorizationException e) {
        notifyFailure(e.getError());
      }
    }
  }

  @Override
  public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    if (finished) return;
    notifyFailure(null);
  }

  @Override
  public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
    if (finished) return;
    notifyFailure(null);
  }

  @Override
  public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
    if (finished) return;
    // Subresource failures, such as images, are ignored; only a main-frame error ends the flow.
    if (!request.isForMainFrame()) return;
    notifyFailure(null);
  }
}
