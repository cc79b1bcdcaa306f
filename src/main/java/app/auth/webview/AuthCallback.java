/*
 * Callback interface through which the WebView authorization flow reports either a parsed
 * authorization result or a failure with an optional error string.
 */
package app.auth.webview;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.EventListener;

import jp.co.weltalin.cybevio.sso.api.authorization.AuthorizationResult;

/**
 * WebViewを使用した権限認可ページの読み込み結果通知。
 */
public interface AuthCallback extends EventListener {
  void onSuccess(@NonNull AuthorizationResult authorizationResult);

  void onFailure(@Nullable String error);
}
