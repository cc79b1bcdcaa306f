/*
 * Runs a refresh-token login through an SsoLoginManager and hands its outcome back in one of two
 * ways. onCreate reads the result-mode flag before the base class starts, and onPostCreate reads
 * the service URL and prompt extras and starts the login. The onServiceUrl, onSuccess and onError
 * callbacks all lead to finishWithServiceUrl or handleError. Those two methods either finish
 * through LoginResult or call finishLogin, depending on isHandleActivityResult. The back key is
 * intercepted so that it cancels the login while the progress bar shows, or steps back through the
 * web view history.
 */
package jp.co.weltalin.cybevio.sso

import network.UrlMatcher
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.webkit.WebView
import jp.co.weltalin.cybevio.sdk.R

class IssueRefreshTokenActivity() : BaseSsoActivity() {

    private var loginHelper: SsoLoginManager? = null

    private var serviceUrl: String? = null

    /**
     * When true, the outcome goes back to the caller as a LoginResult extra; when false, it goes
     * through finishLogin.
     */
    private var isHandleActivityResult = false

    private var loginType = SSOLoginTypeDetail.REFRESH_TOKEN_LOGIN

    /**
     * Stays empty when the intent has no prompt extra; it is passed unchanged to SsoLoginManager.
     */
    private var prompt: String = ""

    /**
     * The URL reported by the login flow becomes the success payload, while onSuccess passes null
     * instead.
     */
    override fun onServiceUrl(serviceUrl: String) {
        finishWithServiceUrl(serviceUrl)
    }

    override fun onSuccess() {
        finishWithServiceUrl(null)
    }

    override fun onError(e: YJLoginException) {
        handleError(e)
    }

    override fun getLoginTypeDetail(): SSOLoginTypeDetail {
        return loginType
    }

    companion object {
        /**
         * The extra keys used here must match the ones read in onCreate and onPostCreate, or those
         * reads fall back to false, null or an empty prompt.
         */
        @JvmStatic
        fun createIntent(
            context: Context,
            serviceUrl: String?,
            isHandleActivityResult: Boolean,
            prompt: String,
        ): Intent = Intent(context, IssueRefreshTokenActivity::class.java).apply {
            putExtra("service_url", serviceUrl)
            putExtra("is_handle_activity_result", isHandleActivityResult)
            putExtra("prompt", prompt)
        }
    }

    /**
     * In result mode, LoginResult.setFailureResult finishes the activity with a Failure; otherwise
     * finishLogin runs with its first flag false.
     */
    private fun handleError(error: Throwable) {
        if (isHandleActivityResult) {
            LoginResult.setFailureResult(this, error)
        } else {
            finishLogin(false, true, false)
        }
    }

    /**
     * A null serviceUrl, as sent from onSuccess, yields Success(null) in result mode or a
     * finishLogin call without a URL.
     */
    private fun finishWithServiceUrl(serviceUrl: String?) {
        if (isHandleActivityResult) {
            LoginResult.setSuccessResult(this, serviceUrl)
        } else {
            finishLogin(true, true, true, serviceUrl)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate, so the flag and the disableStartLogging call are both in
        // place when the base onCreate runs.
        isHandleActivityResult = intent.getBooleanExtra("is_handle_activity_result", false)
        if (isHandleActivityResult) {
            disableStartLogging()
        }
        super.onCreate(savedInstanceState)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // A visible progress bar makes back cancel the login with the same finishLogin call as
            // the non-result error path.
            val progressBar = findViewById<View>(R.id.progress_bar)
            if (progressBar != null && progressBar.visibility == View.VISIBLE) {
                finishLogin(false, true, false)
                return true
            }
            val webView: WebView? = this.loginHelper?.webView
            // With no web view yet, the key falls through to super.onKeyUp.
            if (webView == null) {
            } else {
                val url = webView.url
                // On a page matched by UrlMatcher, back is consumed and does nothing while the
                // helper has no authorization URI.
                if (url != null && UrlMatcher(url).matches() && this.loginHelper?.authorizationUri == null) {
                    return true
                }
                if (webView.canGoBack()) {
                    webView.goBack()
                    return true
                }
            }
        }
        return super.onKeyUp(keyCode, event)
    }


    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // onPostCreate runs after onCreate, so isHandleActivityResult is already set before
        // startLogin can trigger any callback.
        this.serviceUrl = intent.getStringExtra("service_url")
        this.prompt = intent.getStringExtra("prompt") ?: ""
        startLogin()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("service_url", serviceUrl)
        outState.putBoolean("is_handle_activity_result", isHandleActivityResult)
        outState.putString("prompt", prompt)
    }

    private fun startLogin() {
        // Reset before each start so that getLoginTypeDetail and the new manager agree on the
        // type.
        loginType = SSOLoginTypeDetail.REFRESH_TOKEN_LOGIN
        val helper = SsoLoginManager(this,this, prompt, loginType)
        loginHelper = helper
        helper.setRedirectTarget(serviceUrl)
        helper.startLogin()
    }
}
