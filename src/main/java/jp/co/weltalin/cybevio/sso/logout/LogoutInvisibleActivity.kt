package jp.co.weltalin.cybevio.sso.logout

import android.app.Activity
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import datastore.SharedDataStore
import jp.co.weltalin.cybevio.domain.usecase.LogoutUseCase
import jp.co.weltalin.cybevio.sso.LogoutTypeDetail
import jp.co.weltalin.cybevio.sso.SSOEventNotifier

/**
 * Logs the current account out without showing anything: its yid and tokens are cleared, the
 * listeners are told the result, and the activity finishes with RESULT_OK, or RESULT_CANCELED
 * when clearing failed.
 */
class LogoutInvisibleActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val result = LogoutUseCase(applicationContext, SharedDataStore.getInstance()).logout()
        if (result.isSuccess) {
            SSOEventNotifier.notifyLogoutSuccess(LogoutTypeDetail.NORMAL)
            setResult(Activity.RESULT_OK)
        } else {
            SSOEventNotifier.notifyLogoutFailure(LogoutTypeDetail.NORMAL)
            setResult(Activity.RESULT_CANCELED)
        }
        finish()
    }
}
