/*
 * Carries the mapped PasskeyError, a message and the original cause up to callers.
 */
package jp.co.weltalin.cybevio.sso.fido

class PasskeyException(val passkeyError: PasskeyError, message: String, cause: Throwable?) :
    Exception(message, cause)
