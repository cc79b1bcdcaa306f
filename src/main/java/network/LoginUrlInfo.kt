package network

import android.net.Uri

/**
 * What a login-page URL (https://login.weltalin.co.jp/config/login...) asks for, read from its
 * query: the page to return to after login ("service_url"), and the OpenID Connect prompt and
 * max_age: prompt=select_account asks for the account choice, prompt=login forces a new login,
 * max_age=0 requires a fresh authentication.
 */
class LoginUrlInfo(loginUrl: String) {

    private val uri: Uri = Uri.parse(loginUrl)

    val isValid: Boolean = UrlMatcher(loginUrl).matches()

    val serviceUrl: String? = if (isValid) uri.getQueryParameter("service_url") else null

    val isForceLogin: Boolean = isValid && uri.getQueryParameter("prompt") == "login"

    val isLoginRequired: Boolean = isValid && uri.getQueryParameter("max_age") == "0"

    fun shouldSelectAccount(): Boolean = isValid && uri.getQueryParameter("prompt") == "select_account"
}
