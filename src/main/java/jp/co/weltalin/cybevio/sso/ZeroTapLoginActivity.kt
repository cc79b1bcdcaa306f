/*
 * Attempts zero-tap login without user input. After a network check, it fetches shared data and
 * stores any non-empty shared snonce. It builds SloginParams only when the access token, snonce,
 * client id and custom URI scheme are all non-empty. With a request, it starts observing the
 * ViewModel's loginResult and calls login; Success hands off to SsoLoginManager and Failure
 * finishes the activity. Without a request, it opens the Chrome Custom Tabs variant when that is
 * enabled and available, or else finishes. The overrides onSuccess and onError close out the flow
 * with their own finishLogin flags.
 */
package jp.co.weltalin.cybevio.sso

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewmodel.MutableCreationExtras
import di.AppContainer
import jp.co.weltalin.cybevio.YJLoginManager
import jp.co.weltalin.cybevio.data.util.CookieUtils
import jp.co.weltalin.cybevio.domain.usecase.SloginUseCase
import jp.co.weltalin.cybevio.sso.chrome.ChromeCustomTabs
import kotlinx.coroutines.launch
import app.network.NetworkUtils
import slogin.SloginParams
import app.token.SharedDataFetcher
import app.token.SharedIdTokenDeleter

internal class ZeroTapLoginActivity : BaseSsoActivity() {

    override fun getLoginTypeDetail(): SSOLoginTypeDetail =
        SSOLoginTypeDetail.ZERO_TAP_LOGIN

    /**
     * Set only by initViewModel, which runs after the network check, so the offline path must not
     * read it.
     */
    private lateinit var viewModel: ZeroTapLoginViewModel

    private val loginManager: YJLoginManager = YJLoginManager.getInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // When offline, the activity finishes at once and returns before any ViewModel or fetch is
        // set up.
        if (!NetworkUtils.isNetworkConnected(applicationContext)) {
            finishLogin(
                false,
                true,
                false
            )
            return
        }

        // Must run before the fetch callback, because that callback reads viewModel.
        initViewModel()

        SharedDataFetcher(applicationContext).fetchWithMode({ sharedData ->
            if (sharedData != null && sharedData.sharedSnonce.isNotEmpty()) {
                SharedSnonceHolder.save(sharedData.sharedSnonce)
            }

            val loginRequest = buildLoginRequest(
                accessToken = sharedData?.validAccessToken,
                snonce = sharedData?.sharedSnonce,
            )
            if (loginRequest != null) {
                // Observation starts only on this branch, and before login is called.
                observeSloginEvent()
                viewModel.login(loginRequest)
            } else {
                // Fallback: Chrome Custom Tabs 版ゼロタップログインを試みる
                if (shouldUseChromeLogin()) {
                    // This activity finishes right after starting the Chrome variant, leaving the
                    // login to that activity.
                    val intent = ChromeZeroTapLoginActivity.createIntent(
                        this@ZeroTapLoginActivity,
                        shouldNotifyStartLogin = false
                    )
                    startActivity(intent)
                    finishLogin(
                        true,
                        false,
                        false
                    )
                } else {
                    finishLogin(
                        false,
                        true,
                        false
                    )
                }
            }
        }, 2)
    }

    private fun buildLoginRequest(
        accessToken: String?,
        snonce: String?,
    ): SloginParams? {
        // Any null or empty value among the four cancels the request. For example, a valid token
        // and snonce with no client id configured still return null, which sends onCreate to the
        // Chrome fallback.
        val clientId = loginManager.getClientId()
        val customUriScheme = loginManager.getCustomUriScheme()
        if (
            accessToken.isNullOrEmpty() ||
            snonce.isNullOrEmpty() ||
            clientId.isNullOrEmpty() ||
            customUriScheme.isNullOrEmpty()
        ) {
            return null
        }

        val version = YJLoginManager.getVersion()
        val detail = loginTypeDetail
        return SloginParams(
            accessToken = accessToken,
            snonce = snonce,
            responseType = "suggest",
            clientId = clientId,
            version = version,
            loginTypeDetail = detail,
            customUriScheme = customUriScheme
        )
    }

    private fun initViewModel() {
        // ViewModelProvider returns the instance already stored for this owner if there is one, so
        // the extras matter only when the ViewModel is first created.
        viewModel = ViewModelProvider.create(
            owner = this,
            factory = ZeroTapLoginViewModel.factory,
            extras = MutableCreationExtras().also {
                // A new SloginUseCase and SharedIdTokenDeleter are built on each call, even when
                // an existing ViewModel is returned and they go unused.
                it[ZeroTapLoginViewModel.sloginUseCaseKey] = SloginUseCase(
                    context = applicationContext,
                    sloginRepository = AppContainer.sloginRepository
                )
                it[ZeroTapLoginViewModel.deleteSharedIdTokenKey] = SharedIdTokenDeleter(
                    applicationContext
                )
            }
        )[ZeroTapLoginViewModel::class]
    }

    private fun observeSloginEvent() {
        lifecycleScope.launch {
            // Collection stops below STARTED and restarts when the activity comes back, so results
            // are handled only while it is started.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.loginResult.collect { result ->
                    when {
                        // Results other than Success and Failure match neither branch and are
                        // ignored.
                        result == ZeroTapLoginViewModel.LoginResult.Success -> {
                            // Success does not finish this activity here; it passes the activity
                            // in both leading positions to SsoLoginManager and continues through
                            // startLogin.
                            val ssoLoginManager = SsoLoginManager(
                                this@ZeroTapLoginActivity,
                                this@ZeroTapLoginActivity,
                                "none",
                                loginTypeDetail,
                            )
                            ssoLoginManager.startLogin()
                        }

                        result == ZeroTapLoginViewModel.LoginResult.Failure -> {
                            finishLogin(
                                false,
                                true,
                                false
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Chrome ゼロタップログインを使用すべきかどうかを判定する。
     */
    private fun shouldUseChromeLogin(): Boolean {
        // Both the manager's flag and Custom Tabs availability on the device must be true;
        // otherwise the no-request path finishes without a fallback.
        return loginManager.isChromeZeroTapLoginEnabled() &&
                ChromeCustomTabs.isCustomTabsAvailable(this)
    }

    /**
     * The only finishLogin call in this file that passes true for all three flags.
     */
    override fun onSuccess() {
        finishLogin(
            true,
            true,
            true
        )
    }

    override fun onError(e: YJLoginException) {
        // Cookies are cleared only when the cookie repository reports a login WebView; the finish
        // call is the same either way.
        if (AppContainer.cookieRepository(applicationContext).isLoginWebView()) {
            CookieUtils.clearYahooCookies(applicationContext)
        }
        finishLogin(
            false,
            true,
            false
        )
    }
}
