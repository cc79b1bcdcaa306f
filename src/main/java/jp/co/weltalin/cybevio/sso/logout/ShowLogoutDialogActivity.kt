package jp.co.weltalin.cybevio.sso.logout

import android.app.Activity
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import datastore.SharedDataStore
import jp.co.weltalin.cybevio.YJLoginManager
import jp.co.weltalin.cybevio.domain.usecase.LogoutUseCase
import jp.co.weltalin.cybevio.sso.LogoutTypeDetail
import jp.co.weltalin.cybevio.sso.SSOEventNotifier

/**
 * Asks whether to log out. On yes the current account is logged out as in
 * [LogoutInvisibleActivity], and with "enableLoginAnotherAccount" the account-select login opens
 * next; on no, or when the dialog is dismissed, the activity finishes with RESULT_CANCELED.
 */
class ShowLogoutDialogActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val loginAnotherAccount = intent.getBooleanExtra("enableLoginAnotherAccount", false)
        AlertDialog.Builder(this)
            .setMessage("ログアウトしますか？")
            .setPositiveButton("ログアウト") { _, _ -> logout(loginAnotherAccount) }
            .setNegativeButton("キャンセル") { _, _ -> cancel() }
            .setOnCancelListener { cancel() }
            .show()
    }

    private fun logout(loginAnotherAccount: Boolean) {
        val result = LogoutUseCase(applicationContext, SharedDataStore.getInstance()).logout()
        if (result.isSuccess) {
            SSOEventNotifier.notifyLogoutSuccess(LogoutTypeDetail.NORMAL)
            setResult(Activity.RESULT_OK)
            if (loginAnotherAccount) {
                startActivity(YJLoginManager.getInstance().getSelectAccountIntent(this))
            }
        } else {
            SSOEventNotifier.notifyLogoutFailure(LogoutTypeDetail.NORMAL)
            setResult(Activity.RESULT_CANCELED)
        }
        finish()
    }

    private fun cancel() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }
}
