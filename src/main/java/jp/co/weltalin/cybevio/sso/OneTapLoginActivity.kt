/*
 * Tries a one-tap login using a token and snonce from the launching intent, and falls back to a
 * web login through SsoLoginManager. onPostCreate builds the view model, checks its inputs, stores
 * the snonce, starts observing events and then calls slogin. The observer answers Success with a
 * web login using prompt "none", and Failure with a toast and a web login using an empty prompt.
 * Web login outcomes arrive in onSuccess and onError, and onDestroy tears down the helper's web
 * view.
 */
package jp.co.weltalin.cybevio.sso

import network.UrlMatcher
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewmodel.MutableCreationExtras
import app.token.SharedIdTokenDeleter
import jp.co.weltalin.cybevio.YJLoginManager
import jp.co.weltalin.cybevio.domain.usecase.SloginUseCase
import jp.co.weltalin.cybevio.sdk.R
import slogin.SloginParams
import di.AppContainer
import kotlinx.coroutines.launch

open class OneTapLoginActivity() : BaseSsoActivity() {

    private var loginHelper: SsoLoginManager? = null
    /**
     * Assigned in initViewModel at the start of onPostCreate; observeSloginEvent and slogin depend
     * on it being set first.
     */
    private lateinit var viewModel: OneTapLoginViewModel

    private fun initViewModel() {
        // The use case and the token deleter are supplied as creation extras under the keys that
        // the factory reads.
        viewModel = ViewModelProvider.create(
            owner = this,
            factory = OneTapLoginViewModel.factory,
            extras = MutableCreationExtras().apply {
                set(
                    OneTapLoginViewModel.sloginUseCaseKey,
                    SloginUseCase(applicationContext, AppContainer.sloginRepository)
                )
                set(
                    OneTapLoginViewModel.deleteSharedIdTokenKey,
                    SharedIdTokenDeleter(applicationContext)
                )
            }
        )[OneTapLoginViewModel::class]
    }

    private fun observeSloginEvent() {
        lifecycleScope.launch {
            // Events are collected only while the activity is at least STARTED; collection stops
            // in the background and restarts when the activity returns.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.events.collect { event ->
                    when {
                        // Even a successful one-tap result continues into a web login; event
                        // values other than these two are ignored.
                        event == OneTapLoginViewModel.LoginResult.Success ->
                            startWebLogin("none")

                        event == OneTapLoginViewModel.LoginResult.Failure -> {
                            Toast.makeText(applicationContext, "ログインできませんでした", Toast.LENGTH_LONG)
                                .show()
                            startWebLogin("")
                        }
                    }
                }
            }
        }
    }

    /**
     * Each call replaces loginHelper, so onKeyUp and onDestroy afterwards reach only the newest
     * manager's web view.
     */
    private fun startWebLogin(prompt: String) {
        val helper = SsoLoginManager(this, this, prompt, getLoginTypeDetail())
        this.loginHelper = helper
        helper.startLogin()
    }

    override fun getLoginTypeDetail(): SSOLoginTypeDetail {
        return SSOLoginTypeDetail.REQUEST_LOGIN
    }

    override fun onSuccess() {
        finishLogin(true, true, true)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The web view is detached from its parent and cleared before destroy is called.
        loginHelper?.webView?.let { webView ->
            (webView.getParent() as? ViewGroup)?.removeView(webView)
            webView.stopLoading()
            webView.clearCache(true)
            webView.clearFormData()
            webView.clearHistory()
            webView.setWebChromeClient(null)
            webView.destroy()
        }
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With no web view, back returns false at once and skips super.onKeyUp, unlike in
            // IssueRefreshTokenActivity.
            val webView = loginHelper?.webView ?: return false

            val progressBar = findViewById<View>(R.id.progress_bar)
            if (progressBar != null && progressBar.visibility == View.VISIBLE) {
                finishLogin(false, true, false)
                return true
            }
            val url = webView.url
            if (url != null && UrlMatcher(url).matches() && loginHelper?.authorizationUri == null) {
                return true
            }
            if (webView.canGoBack()) {
                webView.goBack()
                return true
            }
            // Reached only when the web view has no history to go back to; it logs a cancel action
            // if pageId is set, then falls through to the default back handling.
            pageId?.let { tracker.logActionWithData("login", it, "cancel") }
        }
        return super.onKeyUp(keyCode, event)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        initViewModel()
        val token = intent.getStringExtra("token")
        val snonce = intent.getStringExtra("snonce")
        val loginManager = YJLoginManager.getInstance()

        val clientId = loginManager.clientId
        val customUriScheme = loginManager.customUriScheme

        // If any of the four values is missing, one-tap is skipped and a web login starts with an
        // empty prompt.
        if (snonce == null || token == null || clientId == null || customUriScheme == null) {
            startWebLogin("")
            return
        }

        CurrentStore.setCurrentFromValue(snonce)
        val version = YJLoginManager.getVersion()
        val typeDetail = getLoginTypeDetail()
        val params =
            SloginParams(token, snonce, "suggest", clientId, version, typeDetail, customUriScheme)

        // Observation starts before slogin is called, so the collector is registered before the
        // request is made.
        observeSloginEvent()
        viewModel.slogin(params)
    }

    override fun onError(e: YJLoginException) {
        // interaction_required restarts the web login with an empty prompt; any other error
        // finishes the login as a failure.
        if ("interaction_required" == e.errorCode) {
            startWebLogin("")
            return
        }
        finishLogin(false, true, false)
    }
}
