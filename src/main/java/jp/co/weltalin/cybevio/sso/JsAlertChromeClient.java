/*
 * Turns JavaScript alert() calls from the one-tap login page into app actions, using the activity
 * and the tokens and user ID captured when the page was loaded. Each known message selects one
 * action, and unknown messages are ignored. Every alert is confirmed, so the page's script
 * continues.
 */
package jp.co.weltalin.cybevio.sso;

import logging.AuthLogger;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

class JsAlertChromeClient extends WebChromeClient {
  final OneTapLoginViewActivity activity;
  final String accessToken;
  final String idToken;
  final String userId;

  JsAlertChromeClient(OneTapLoginViewActivity activity, String accessToken, String idToken, String userId) {
    this.activity = activity;
    this.accessToken = accessToken;
    this.idToken = idToken;
    this.userId = userId;
  }

  @Override
  public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
    AuthLogger.info(OneTapLoginViewActivity.getTag(), "onJsAlert:" + message);
    switch (message) {
      case "change": {
        // "change" and "login" check and set the same loginInProgress flag, so repeated alerts
        // start only one navigation.
        if (!OneTapLoginViewActivity.isLoginInProgress(activity)) {
          OneTapLoginViewActivity.setLoginInProgress(activity, true);
          OneTapLoginViewActivity.goToLoginScreenFromJs(activity);
        }
        break;
      }
      case "delete": {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("確認");
        builder.setMessage("端末に保存されているログイン情報が削除されます。\nYahoo! JAPAN提供アプリでログインする際に再度IDおよびパスワードの入力が求められます。");
        builder.setPositiveButton("削除する", new DeleteConfirmListener(this));
        builder.setNeutralButton("キャンセル", new CancelDeleteListener(this));
        // Cancelable lets back or an outside tap dismiss the dialog with no action, the same as
        // the cancel button.
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        dialog.show();
        break;
      }
      case "login": {
        if (!OneTapLoginViewActivity.isLoginInProgress(activity)) {
          OneTapLoginViewActivity.setLoginInProgress(activity, true);
          OneTapLoginViewActivity.loginWithToken(activity, accessToken, idToken);
        }
        break;
      }
      case "true": {
        // ページ内の設定表示を切り替える
        OneTapLoginViewActivity.getWebView(activity).loadUrl("javascript:tglSetting()");
        break;
      }
      case "false": {
        // アプリに戻る
        activity.finish();
        break;
      }
    }
    // Returning true after confirm() tells the WebView the alert was handled, so it shows no
    // dialog of its own.
    result.confirm();
    return true;
  }
}
