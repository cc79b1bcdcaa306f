/*
 * Handles the cancel button of the delete dialog by doing nothing; the dialog closes itself when
 * any of its buttons is tapped.
 */
package jp.co.weltalin.cybevio.sso;

import android.content.DialogInterface;

class  CancelDeleteListener implements DialogInterface.OnClickListener {
  final JsAlertChromeClient chromeClient;

  CancelDeleteListener(JsAlertChromeClient chromeClient) {
    this.chromeClient = chromeClient;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {}
}
