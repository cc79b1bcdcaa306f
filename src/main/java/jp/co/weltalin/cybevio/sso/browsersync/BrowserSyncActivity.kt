package jp.co.weltalin.cybevio.sso.browsersync

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import datastore.SharedDataStore
import di.AppContainer
import jp.co.weltalin.cybevio.YJLoginManager
import jp.co.weltalin.cybevio.sso.SSOEventNotifier
import jp.co.weltalin.cybevio.sso.SSOLoginTypeDetail
import kotlinx.coroutines.launch
import slogin.SloginParams

/**
 * Logs the browser in with the app's session: an slogin request for the current account gives a
 * result URL, which is opened in the browser; it sets the login cookies there and then returns to
 * the URI scheme given under "browsersync_urischeme". Nothing is shown; the listeners are told the
 * outcome.
 */
class BrowserSyncActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val store = SharedDataStore.getInstance()
        val yid = store.getYid(applicationContext)
        val idToken = yid?.let { store.getIdToken(applicationContext, it) }
        val snonce = store.getSnonce(applicationContext)
        val clientId = YJLoginManager.getInstance().getClientId()
        val uriScheme = intent.getStringExtra("browsersync_urischeme")
        if (idToken.isNullOrEmpty() || snonce.isNullOrEmpty() || clientId.isNullOrEmpty() || uriScheme.isNullOrEmpty()) {
            finishWithFailure()
            return
        }
        val params = SloginParams(
            idToken, snonce, "suggest", clientId, YJLoginManager.getVersion(),
            SSOLoginTypeDetail.BROWSER_LOGIN_SYNC, uriScheme
        )
        lifecycleScope.launch {
            val url = AppContainer.sloginRepository.login(params).getOrNull()
            if (url.isNullOrEmpty() || url.contains("/cybevio/v2/slogin/error")) {
                finishWithFailure()
                return@launch
            }
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            } catch (e: ActivityNotFoundException) {
                finishWithFailure()
                return@launch
            }
            SSOEventNotifier.notifyBrowserSyncSuccess()
            finish()
        }
    }

    private fun finishWithFailure() {
        SSOEventNotifier.notifyBrowserSyncFailure(false)
        finish()
    }
}
