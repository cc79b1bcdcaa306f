package jp.co.weltalin.cybevio.sso

/**
 * Java access to the session value of a [SessionToken].
 */
object SessionValueUtil {
    /**
     * The token's value, or null when there is no token.
     */
    @JvmStatic
    fun toValue(token: SessionToken?): String? = token.getValueOrNull()
}
