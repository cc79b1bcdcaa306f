/*
 * Receives the result string of a passkey operation, or a FidoError with an optional message and
 * cause.
 */
package jp.co.weltalin.cybevio.sso.fido

interface PasskeyCallback {

    fun onSuccess(result: String)

    fun onError(error: FidoError, message: String?, throwable: Throwable?)

}
