/*
 * Ends the delete flow the same way whatever the account switch reports: both onSuccess and
 * onFailure open plain one-tap login and close the view activity that showed the page.
 */
package jp.co.weltalin.cybevio.sso;

import jp.co.weltalin.cybevio.ActionCallback;

class OpenOneTapLoginCallback implements ActionCallback {
  final DeleteConfirmListener deleteListener;
  OpenOneTapLoginCallback(DeleteConfirmListener deleteListener) {
    this.deleteListener = deleteListener;
  }

  @Override
  public void onSuccess() {
    OneTapLoginViewActivity.goToOneTapLogin(deleteListener.chromeClient.activity);
  }

  @Override
  public void onFailure() {
    OneTapLoginViewActivity.goToOneTapLogin(deleteListener.chromeClient.activity);
  }
}
