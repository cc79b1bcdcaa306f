/*
 * Runs the Chrome zero-tap SSO login. With no data URI, it checks the network and Custom Tabs
 * support, warms up the browser and opens the authorize URL in a Custom Tab. The browser's
 * redirect comes back as a data URI, either in onCreate or, through createResultIntent's
 * CLEAR_TOP|SINGLE_TOP flags, in onNewIntent. That URI is parsed and handed to SsoLoginManager.
 * When onSuccess is called, a "suggest" slogin request goes out through the view model, and its
 * uiEvents, collected while the activity is STARTED, finish the login. Every failure path ends in
 * finishLogin(false, true, false).
 */
package jp.co.weltalin.cybevio.sso

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewmodel.MutableCreationExtras
import app.auth.webview.AuthPageLoader
import authorization.AuthorizationUriBuilder
import datastore.SharedDataStore
import di.AppContainer
import jp.co.weltalin.cybevio.YJLoginManager
import jp.co.weltalin.cybevio.core.oauth2.AuthorizationException
import jp.co.weltalin.cybevio.data.util.TokenHolder
import jp.co.weltalin.cybevio.domain.usecase.LogoutUseCase
import jp.co.weltalin.cybevio.domain.usecase.SloginUseCase
import jp.co.weltalin.cybevio.sso.chrome.ChromeCustomTabs
import jp.co.weltalin.cybevio.sso.chrome.ChromeZeroTapLoginViewModel
import jp.co.weltalin.cybevio.sso.chrome.WarmUpListener
import kotlinx.coroutines.launch
import logging.AuthLogger
import app.network.NetworkUtils
import slogin.SloginParams
import app.token.SharedIdTokenDeleter

/**
 * ChromeCustomTabsの起動を処理する Activity です。
 */
public class ChromeZeroTapLoginActivity : BaseSsoActivity() {

    /**
     * Assigned in initViewModel before anything else uses it. observeSloginEvent and
     * requestSuggestLogin both read it.
     */
    private lateinit var viewModel: ChromeZeroTapLoginViewModel
    /**
     * Starts as ZERO_TAP_LOGIN and switches to CHROME_ZERO_TAP_LOGIN once a redirect is handled,
     * so later SloginParams report the Chrome type. It is not saved across recreation.
     */
    private var loginTypeDetail = SSOLoginTypeDetail.ZERO_TAP_LOGIN

    /** Set once the tab is launched, and kept across recreation. */
    private var tabLaunched = false

    override fun getLoginTypeDetail(): SSOLoginTypeDetail {
        return loginTypeDetail
    }

    private val loginManager: YJLoginManager = YJLoginManager.getInstance()
    private val accountManager: SharedDataStore = SharedDataStore.getInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Start-of-login logging is turned off when the activity is recreated, or when the caller
        // passed false. This runs before super.onCreate so the change is in effect while the base
        // class's onCreate runs. createResultIntent always passes false.
        if(savedInstanceState != null || !intent.getBooleanExtra(EXTRA_SHOULD_NOTIFY_START_LOGIN, true)){
            disableStartLogging()
        }
        super.onCreate(savedInstanceState)

        // The view model must exist before observeSloginEvent, which collects viewModel.uiEvents.
        initViewModel()
        observeSloginEvent()

        val authResult = intent.data
        // Restored from the bundle written in onSaveInstanceState. It is false on a fresh start.
        tabLaunched = savedInstanceState?.getBoolean(KEY_TAB_LAUNCHED) ?: false
        // No data URI means a fresh start, unless a restored instance had already launched the
        // tab: that login is still in progress. A data URI is the redirect carrying the
        // authorization result.
        if (authResult == null) {
            if (!tabLaunched) startChromeZeroTapLogin()
        } else handleAuthorizationResult(authResult)

    }

    /**
     * Reached when the redirect intent reuses the top instance. An intent without data cannot
     * carry a result, so the login ends as a failure.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        // Replaces the stored intent so that later reads of intent see the redirect intent, not
        // the one that first started the activity.
        setIntent(intent)

        val authResult = intent.data
        if (authResult == null) finishLogin(
            false,
            true,
            false
        )
        else handleAuthorizationResult(authResult)
    }

    override fun onSuccess() {
        requestSuggestLogin()
    }

    override fun onError(e: YJLoginException) {
        finishLogin(false, true, false)
    }

    /**
     * Collects the shared ID token, the current session value, the client ID and the custom URI
     * scheme. If any of them is null or empty, the login finishes as a failure before any request
     * is made. The slogin result arrives later through uiEvents, not as a return value.
     */
    private fun requestSuggestLogin() {
        val sharedIdToken = accountManager.getSharedIdToken(applicationContext)
        val sessionToken = CurrentStore.current
        val sessionId = sessionToken?.value
        val clientId = loginManager.getClientId()
        val redirectTarget = loginManager.getCustomUriScheme()

        if (sharedIdToken.isNullOrEmpty() || sessionId.isNullOrEmpty() || clientId.isNullOrEmpty() || redirectTarget.isNullOrEmpty()) {
            finishLogin(false, true, false)
            return
        }

        val version = YJLoginManager.getVersion()
        val sloginParams =
            SloginParams(
                sharedIdToken,
                sessionId,
                "suggest",
                clientId,
                version,
                getLoginTypeDetail(),
                redirectTarget,
            )

        viewModel.slogin(sloginParams)
    }

    /**
     * Called from the warm-up callbacks, which can arrive after the activity has started finishing
     * or been destroyed. The guard skips the launch in that case. The authorize URL is built again
     * here rather than reusing the one passed to warmUp.
     */
    private fun launchChromeZeroTap() {
        if (!isFinishing && !isDestroyed) {
            sendLoadingMessage()
            val pkceMethodDetail = "none"
            val loginTypeDetail = SSOLoginTypeDetail.CHROME_ZERO_TAP_LOGIN
            val authorizeUrl = AuthorizationUriBuilder.buildAuthorizationUri(pkceMethodDetail, loginTypeDetail)
            ChromeCustomTabs.getInstance().launch(this, ChromeCustomTabs.resolvePackageName(applicationContext), authorizeUrl)
            // Saved in onSaveInstanceState, so a recreated instance that restores true does not
            // open a second tab.
            tabLaunched = true
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(KEY_TAB_LAUNCHED, tabLaunched)
    }
    /**
     * ChromeCustomTabsをフォアグラウンドに表示するメソッドです。
     *
     * ネットワークに接続していない場合には処理を開始しません。
     * 端末がChromeCustomTabsに対応していない場合には処理を開始しません。
     */
    private fun startChromeZeroTapLogin() {
        // The network is checked first, then Custom Tabs availability. Either check failing
        // finishes the login as a failure without opening anything.
        val context: Context = applicationContext
        if (!NetworkUtils.isNetworkConnected(context)) {
            AuthLogger.error(TAG, "Failed to ChromeZeroTapLogin. Not connecting to network.")
            finishLogin(false, true, false)
            return
        }

        if (canLaunchChromeCustomTabs()) {
            val pkceMethodDetail = "none"
            val loginTypeDetail = SSOLoginTypeDetail.CHROME_ZERO_TAP_LOGIN
            val authorizeUrl = AuthorizationUriBuilder.buildAuthorizationUri(pkceMethodDetail, loginTypeDetail)
            // Warm-up success and failure both call launchChromeZeroTap. Only the log line differs
            // between the two.
            ChromeCustomTabs.getInstance().warmUp(
                this,
                authorizeUrl,
                object : WarmUpListener {
                    override fun onReady() {
                        AuthLogger.debug(TAG, "Succeed to WarmUp ChromeZerotap.")
                        launchChromeZeroTap()
                    }

                    override fun onFailed() {
                        AuthLogger.error(TAG, "Failed to WarmUp ChromeZerotap.")
                        launchChromeZeroTap()
                    }
                }
            )
        } else {
            AuthLogger.debug(TAG, "Failed to ChromeZeroTapLogin. sharedIdToken is nothing and ChromeCustomTabs can not launch.")
            finishLogin(false, true, false)
        }
    }

    /**
     * Parses the redirect against the app's custom URI scheme and the state held in TokenHolder.
     * Any AuthorizationException thrown while parsing, or by SsoLoginManager.onSuccess, ends the
     * login as a failure.
     */
    private fun handleAuthorizationResult(resultUri: Uri) {
        sendLoadingMessage()

        // Set before SsoLoginManager is built, so both it and later slogin params get the Chrome
        // login type.
        this.loginTypeDetail = SSOLoginTypeDetail.CHROME_ZERO_TAP_LOGIN

        val redirectTarget = loginManager.getCustomUriScheme()
        if (redirectTarget == null) {
            finishLogin(
                false,
                true,
                false
            )
            return
        }

        try {
            val result = AuthPageLoader.parseAuthorizationResult(resultUri, redirectTarget, TokenHolder.state)
            // The "none" value matches the pkceMethodDetail used when the authorize URL was built.
            val ssoLoginManager = SsoLoginManager(
                this,
                this,
                "none",
                loginTypeDetail
            )
            ssoLoginManager.onSuccess(result)
        } catch (e: AuthorizationException) {
            finishLogin(
                false,
                true,
                false
            )
        }
    }

    /**
     * The factory reads its three dependencies from CreationExtras under the view model's own
     * keys, so all three are set before get. After a configuration change, ViewModelProvider
     * returns the retained instance, and the new extras go unused.
     */
    private fun initViewModel() {
        val factory = ChromeZeroTapLoginViewModel.factory
        val extras = MutableCreationExtras()
        val sloginRepository = AppContainer.sloginRepository
        extras[ChromeZeroTapLoginViewModel.sloginUseCaseKey] = SloginUseCase(applicationContext, sloginRepository)
        extras[ChromeZeroTapLoginViewModel.deleteAccountUseCaseKey] = LogoutUseCase(applicationContext, accountManager)
        extras[ChromeZeroTapLoginViewModel.deleteSharedIdTokenKey] = SharedIdTokenDeleter(applicationContext)
        viewModel = ViewModelProvider.create(this, factory, extras)
            .get(ChromeZeroTapLoginViewModel::class)
    }

    /**
     * repeatOnLifecycle collects only while the activity is at least STARTED, and restarts
     * collection each time it becomes STARTED again. Success finishes with finishLogin(true, true,
     * true) and Failure with finishLogin(false, true, false).
     */
    private fun observeSloginEvent() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiEvents.collect {
                    when (it) {
                        is ChromeZeroTapLoginViewModel.LoginResult.Success -> {
                            finishLogin(true, true, true)
                        }
                        is ChromeZeroTapLoginViewModel.LoginResult.Failure -> {
                            finishLogin(false, true, false)
                        }
                    }
                }
            }
        }
    }

    private fun canLaunchChromeCustomTabs(): Boolean {
        val context: Context = applicationContext
        return ChromeCustomTabs.isCustomTabsAvailable(context)
    }

    public companion object {
        private val TAG = ChromeZeroTapLoginActivity::class.java.simpleName
        /**
         * Bundle key for tabLaunched, shared by onCreate and onSaveInstanceState.
         */
        private const val KEY_TAB_LAUNCHED = "tab_launched"
        private const val EXTRA_SHOULD_NOTIFY_START_LOGIN =
            "should_notify_start_login"

        /**
         * ChromeZeroTapLoginActivity を起動するための Intent を生成します。
         *
         * @param context コンテキスト
         * @param shouldNotifyStartLogin ログインの開始をイベントとして通知するかどうかです。
         */
        public fun createIntent(context: Context, shouldNotifyStartLogin: Boolean): Intent {
            // The flag is read in onCreate; true, its default when absent, leaves start-of-login
            // logging on.
            val intent = Intent(context, ChromeZeroTapLoginActivity::class.java)
            intent.putExtra(EXTRA_SHOULD_NOTIFY_START_LOGIN, shouldNotifyStartLogin)
            return intent
        }

        public fun createResultIntent(
            context: Context,
            resultUri: Uri,
        ): Intent {
            // CLEAR_TOP|SINGLE_TOP brings an existing instance forward, so the redirect arrives in
            // onNewIntent instead of creating a second activity. The false extra stops
            // start-of-login logging if a new instance is created anyway.
            val intent = Intent(context, ChromeZeroTapLoginActivity::class.java)
            intent.data = resultUri
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            intent.putExtra(EXTRA_SHOULD_NOTIFY_START_LOGIN, false)
            return intent
        }
    }
}
