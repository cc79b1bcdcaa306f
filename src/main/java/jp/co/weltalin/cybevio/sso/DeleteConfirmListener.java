/*
 * Handles the confirm button of the delete dialog. It first deletes the shared ID token, then asks
 * the login manager to switch to the page's user ID, and OpenOneTapLoginCallback then opens
 * one-tap login.
 */
package jp.co.weltalin.cybevio.sso;

import android.content.Context;
import android.content.DialogInterface;

import app.token.SharedIdTokenDeleter;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
  final JsAlertChromeClient chromeClient;
  DeleteConfirmListener(JsAlertChromeClient chromeClient) {
    this.chromeClient = chromeClient;
  }

  // 完了後はいずれの結果でもワンタップログイン画面へ遷移する
  private void deleteAccount(String userId) {
    final Context context = chromeClient.activity.getApplicationContext();
    OneTapLoginViewActivity.getLoginManager(chromeClient.activity).switchYid(context, userId, new OpenOneTapLoginCallback(this));
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    SharedIdTokenDeleter sharedIdTokenDeleter = new SharedIdTokenDeleter(chromeClient.activity.getApplicationContext());
    // deleteAccount is only called from the completion callback, so the switch starts after the
    // shared token deletion has finished.
    sharedIdTokenDeleter.start(() -> {
      deleteAccount(chromeClient.userId);
    });
  }
}
