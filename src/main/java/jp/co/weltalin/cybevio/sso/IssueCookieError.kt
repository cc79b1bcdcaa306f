/*
 * Lists the failure causes for cookie issuing; each constant carries a short English message that
 * IssueCookieException uses as its exception message.
 */
package jp.co.weltalin.cybevio.sso

enum class IssueCookieError(val msg: String) {
    NETWORK_ERROR("network error"),
    NEED_RELOGIN_ERROR("need relogin error"),
    SYSTEM_SERVER_ERROR("system server error"),
    NATIVE_LOGGED_OUT_ERROR("native logged out error"),
    INVALID_IDTOKEN_ERROR("idtoken is null"),
    INVALID_SNONCE_ERROR("snonce is null"),
    INVALID_CUSTOM_URI_SCHEME_ERROR("custom uri scheme is null"),
    INVALID_CLIENT_ID_ERROR("client id is null")
}
