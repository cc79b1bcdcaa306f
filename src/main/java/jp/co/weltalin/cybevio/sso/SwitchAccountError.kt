/*
 * Reasons an account switch can fail, each with a message; the INVALID_* entries each name a
 * required value that was null.
 */
package jp.co.weltalin.cybevio.sso

enum class SwitchAccountError(val msg: String) {
    NETWORK_ERROR("network error"),
    NEED_RELOGIN_ERROR("need relogin error"),
    SYSTEM_SERVER_ERROR("system server error"),
    INVALID_YID_ERROR("yid is null"),
    INVALID_IDTOKEN_ERROR("idtoken is null"),
    INVALID_SNONCE_ERROR("snonce is null"),
    INVALID_CUSTOM_URI_SCHEME_ERROR("custom uri scheme is null"),
    INVALID_CLIENT_ID_ERROR("client id is null")
}
