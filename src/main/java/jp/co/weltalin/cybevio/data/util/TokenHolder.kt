package jp.co.weltalin.cybevio.data.util

/**
 * Holds the current tokens in memory.
 */
object TokenHolder {
    /**
     * Not persisted: each field starts null and is lost when the process ends.
     */
    var accessToken: String? = null
    var idToken: String? = null
    var refreshToken: String? = null

    /**
     * Nonce of the authorization request in progress, checked against the ID token it returns.
     */
    @JvmField
    var nonce: String? = null

    /**
     * State of the authorization request in progress, expected back on its redirect.
     */
    var state: String? = null

    /**
     * PKCE code verifier of the authorization request in progress; null when it sent no challenge.
     */
    var codeVerifier: String? = null
}
