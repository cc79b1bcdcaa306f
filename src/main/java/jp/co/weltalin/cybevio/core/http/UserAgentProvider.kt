/*
 * Contract for any source that supplies a User-Agent string.
 */
package jp.co.weltalin.cybevio.core.http

interface UserAgentProvider {
    fun getUserAgent(): String
}
