package jp.co.weltalin.cybevio.sso.fido

import org.json.JSONObject

/**
 * Runs the WebAuthn calls that a page asks for through [PasskeyWebListener]. get and create take
 * the page's request JSON and return the credential response JSON; failures are thrown as
 * [PasskeyException].
 */
interface PasskeyHandler {

    suspend fun isUserVerifyingPlatformAuthenticatorAvailable(): Boolean

    suspend fun get(request: JSONObject): String

    suspend fun create(request: JSONObject): String
}
