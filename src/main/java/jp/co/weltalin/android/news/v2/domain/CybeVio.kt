/*
 * Adapts the login SDK to LoginStatusProvider through one shared login manager from OldCybeVio,
 * plus static calls on YJLoginManager and TokenExpiry. Each call looks up the application context
 * itself, so callers pass a Context only where an Intent is built. Token reads try to refresh a
 * present, expired access token before returning it. User info comes from the SDK's cache when
 * present; otherwise it is fetched and saved back. Login-promotion, zero-tap, cookie-issuing and
 * browser-sync flows are returned as Intents for the caller to launch.
 */
package jp.co.weltalin.android.news.v2.domain

import android.content.Context
import android.content.Intent
import app.context.ContextUtils as AppContextProvider
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.libs.ylogin.OldCybeVio
import jp.co.weltalin.cybevio.YJLoginManager
import jp.co.weltalin.cybevio.core.oauth2.RefreshTokenException
import jp.co.weltalin.cybevio.core.oidc.UserInfoObject
import jp.co.weltalin.cybevio.sso.IssueCookieError
import jp.co.weltalin.cybevio.sso.TokenExpiry
import jp.co.weltalin.cybevio.sso.EmptySsoLoginCallback
import jp.co.weltalin.cybevio.sso.CustomizeViewConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

object CybeVio : LoginStatusProvider {
    private val cybevio = OldCybeVio.getLoginManager()

    override fun accessToken(): io.reactivex.Single<String> {
        // A missing token becomes an empty string, and an empty token is returned as is, because a
        // refresh is tried only for a present, expired token.
        return (OldCybeVio.getAccessToken(AppContextProvider.getAppContext()) ?: "").let {
            if (it.isNotEmpty() && TokenExpiry.isAccessTokenExpired(AppContextProvider.getAppContext())) {
                // Expiry is checked when this method is called, but the refresh runs only once the
                // Single is subscribed, on the subscribing thread.
                io.reactivex.Single.create { emitter ->
                    try {
                        // A failed refresh is swallowed, and the Single still succeeds with
                        // whatever token is stored afterwards, or an empty string.
                        OldCybeVio.refreshAccessToken(AppContextProvider.getAppContext())
                    } catch (_: RefreshTokenException) {
                    }
                    emitter.onSuccess(
                        OldCybeVio.getAccessToken(AppContextProvider.getAppContext()) ?: ""
                    )
                }
            } else {
                io.reactivex.Single.just(it)
            }
        }
    }

    /**
     * Same check, refresh and re-read steps as accessToken, but they start at once on
     * Dispatchers.IO in a new scope that is not tied to any caller.
     */
    fun accessTokenAsync(): Deferred<String> = CoroutineScope(Dispatchers.IO).async {
        val context = AppContextProvider.getAppContext()
        var accessToken = OldCybeVio.getAccessToken(context) ?: ""
        if (accessToken.isNotEmpty() && TokenExpiry.isAccessTokenExpired(context)) {
            try {
                OldCybeVio.refreshAccessToken(context)
            } catch (_: RefreshTokenException) {
            }
            // If no token is stored after the refresh attempt, the whole block yields an empty
            // string.
            accessToken = OldCybeVio.getAccessToken(context) ?: return@async ""
        }
        accessToken
    }

    override fun createLoginPromotionIntent(context: Context): Intent {
        val uiConfig = CustomizeViewConfig.Builder(context)
            .setImage(
                "file:///android_res/drawable/img_appeal_login_area_320x120.png",
                320, 120, 1, 1
            )
            .setImgBgColorRes(android.R.color.transparent)
            .setPromoWords("Yahoo! JAPAN IDでログインして<br>地域のニュースを受け取ろう")
            .setBtnCharColorRes(R.color.colorWhite)
            .setBtnBgColorRes(R.color.colorOrange)
            .build()

        // The view config is set on the shared manager before the promotion intent is requested
        // from it.
        cybevio.setPromotionViewInfo(uiConfig)
        return cybevio.getPromotionViewIntent(context)
    }

    override fun getLatestPromotionTime(): Long {
        return cybevio.getAccessTokenExpiry(AppContextProvider.getAppContext())
    }

    override fun getLaunchCountThisVersion(): Int {
        return cybevio.getSsoStatus(AppContextProvider.getAppContext())
    }

    override fun getYId(): String {
        return cybevio.getYid(AppContextProvider.getAppContext()) ?: ""
    }

    override fun getZeroTapLoginIntent(context: Context): Intent {
        return cybevio.getZeroTapLoginIntent(context)
    }

    override fun isExpiredAccessToken(): Boolean {
        return TokenExpiry.isAccessTokenExpired(AppContextProvider.getAppContext())
    }

    override fun isLogin(): Boolean {
        // Any exception from the SDK is reported as logged out rather than thrown.
        return try {
            YJLoginManager.isLoggedIn(AppContextProvider.getAppContext())
        } catch (_: Exception) {
            false
        }
    }

    override fun isLoginWebView(): Boolean {
        return try {
            YJLoginManager.isWebViewLoggedIn(AppContextProvider.getAppContext())
        } catch (_: Exception) {
            false
        }
    }

    fun registerCookie(context: Context, listener: (login: Boolean) -> Unit): Intent {
        // Each call registers a new callback on the shared manager before returning the
        // cookie-issuing Intent.
        cybevio.registerLoginListener(object : EmptySsoLoginCallback() {
            override fun onIssueCookieFailure(error: IssueCookieError?) {
                super.onIssueCookieFailure(error)
                // Network and server failures report false. Re-login and native-logout errors
                // report true, as does success. Any other error, including null, leaves the
                // listener uncalled.
                when (error) {
                    IssueCookieError.NETWORK_ERROR,
                    IssueCookieError.SYSTEM_SERVER_ERROR -> {
                        // 接続エラー
                        listener(false)
                    }
                    IssueCookieError.NEED_RELOGIN_ERROR,
                    IssueCookieError.NATIVE_LOGGED_OUT_ERROR -> {
                        // ログアウト
                        listener(true)
                    }
                    else -> {
                    }
                }
            }

            override fun onIssueCookieSuccess() {
                super.onIssueCookieSuccess()
                listener(true)
            }
        })

        return cybevio.getIssueCookieIntent(context)
    }

    fun requestUserInfo(): io.reactivex.Single<UserInfoObject> {
        return io.reactivex.Single.create { emitter ->
            if (emitter.isDisposed) {
                return@create
            }
            // A cached user-info object skips the network fetch.
            YJLoginManager.getInstance().getUserInfo(AppContextProvider.getAppContext())?.let {
                emitter.onSuccess(it)
                return@create
            }
            try {
                // The fetched object is saved, so later calls take the cached path. Any exception
                // goes through tryOnError, which drops it if the subscriber is gone.
                cybevio.fetchUserInfo(AppContextProvider.getAppContext()).run {
                    YJLoginManager.getInstance()
                        .saveUserInfo(AppContextProvider.getAppContext(), this)
                    emitter.onSuccess(this)
                }
            } catch (e: Exception) {
                emitter.tryOnError(e)
            }
        }
    }

    /**
     * ブラウザ同期用のIntentを返す。取得できなければ空のIntentを返す。
     */
    fun syncBrowserActivityIntent(): Intent {
        return cybevio.getBrowserSyncIntent(
            AppContextProvider.getAppContext(),
            AppContextProvider.getStringById(R.string.SCHEME_APP) + "://" + AppContextProvider.getStringById(
                R.string.HOST_CB
            )
        ) ?: Intent()
    }
}
