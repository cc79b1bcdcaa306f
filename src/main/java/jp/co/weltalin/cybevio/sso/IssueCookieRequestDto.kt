/*
 * Carries the inputs of a cookie-issuing request; only sdkVersion is required.
 */
package jp.co.weltalin.cybevio.sso

internal data class IssueCookieRequestDto(
    val isLoginNative: Boolean,
    val idToken: String?,
    val snonce: String?,
    val customUri: String?,
    val clientId: String?,
    val sdkVersion: String
)
