/*
 * Keeps one shared SessionToken; null input or a throwing constructor sets it to null.
 */
package jp.co.weltalin.cybevio.sso

internal object CurrentStore {

    var current: SessionToken? = null

    fun setCurrentFromValue(value: String?) {
        current = try {
            value?.let(::SessionToken)
        } catch (_: Throwable) {
            null
        }
    }
}
