package jp.co.weltalin.cybevio.sso

/**
 * The session value (snonce) that the SSO flow carries between its screens.
 */
data class SessionToken(val value: String)
