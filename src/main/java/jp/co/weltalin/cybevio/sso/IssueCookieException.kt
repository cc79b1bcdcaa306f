/*
 * Exception that carries an IssueCookieError and uses its msg as the exception message.
 */
package jp.co.weltalin.cybevio.sso

internal class IssueCookieException(
    val error: IssueCookieError
) : Exception(error.msg)
