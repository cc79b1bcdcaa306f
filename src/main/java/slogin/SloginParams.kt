package slogin

import jp.co.weltalin.cybevio.sso.SSOLoginTypeDetail

/**
 * Parameters of one slogin request: the token and snonce to log in with, the login type
 * ("suggest", or "deeplink" for a deep-link login), the client id, the SDK version, the login
 * type detail and the custom URI scheme that the result is redirected to.
 */
data class SloginParams(
    val accessToken: String,
    val snonce: String,
    val responseType: String,
    val clientId: String,
    val version: String?,
    val loginTypeDetail: SSOLoginTypeDetail,
    val customUriScheme: String,
)
