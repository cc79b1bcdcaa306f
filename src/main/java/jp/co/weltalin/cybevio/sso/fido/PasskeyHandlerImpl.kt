/*
 * Runs passkey sign-in and registration from WebAuthn JSON requests and returns the response JSON
 * string. Below Android 14, sign-in goes straight to the FIDO2 API through FidoManager. From
 * Android 14 on, Credential Manager is tried first and the FIDO2 API only when it reports no
 * credential. Registration uses FidoManager below Android 9 and Credential Manager from then on.
 * Credential Manager and FidoException failures are rethrown as PasskeyException, whose
 * PasskeyError comes from the mapping extensions and whose message is prefixed with the exception
 * type or FIDO code.
 */
package jp.co.weltalin.cybevio.sso.fido

import android.content.Context
import androidx.credentials.CreatePublicKeyCredentialRequest
import androidx.credentials.CreatePublicKeyCredentialResponse
import androidx.credentials.CredentialManager
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetPublicKeyCredentialOption
import androidx.credentials.PublicKeyCredential
import androidx.credentials.exceptions.CreateCredentialException
import androidx.credentials.exceptions.GetCredentialException
import androidx.credentials.exceptions.NoCredentialException
import org.json.JSONObject

class PasskeyHandlerImpl(private val context: Context) : PasskeyHandler {

    private val fidoManager = FidoManager()

    override suspend fun isUserVerifyingPlatformAuthenticatorAvailable() = fidoManager.isUserVerifyingPlatformAuthenticatorAvailable(context)

    override suspend fun get(request: JSONObject): String {
        // UPSIDE_DOWN_CAKE is API 34, so older devices never reach Credential Manager for sign-in.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            return getWithFido2Api(request)
        }
        val credentialManager = CredentialManager.create(context)
        val credentialOptions = listOf(
            GetPublicKeyCredentialOption(
                requestJson = request.toString()
            )
        )
        try {
            // With preferImmediatelyAvailableCredentials set, Credential Manager reports
            // NoCredentialException when no passkey is at hand instead of offering other options,
            // which leads to the FIDO2 fallback below.
            val result = credentialManager.getCredential(
                context = context,
                request = GetCredentialRequest(
                    credentialOptions,
                    preferImmediatelyAvailableCredentials = true
                )
            )
            // The only option requested is a public key credential, so the result is cast to that
            // type.
            val credential = result.credential as PublicKeyCredential
            return credential.authenticationResponseJson
        } catch (e: GetCredentialException) {
            // No credential available through Credential Manager: fall back to the FIDO2 API
            if (e is NoCredentialException) {
                return getWithFido2Api(request)
            }
            // Other get failures are mapped and keep the original exception as cause, with a
            // message in the form "[type] message".
            throw PasskeyException(
                passkeyError = e.toGetPasskeyError(),
                message = "[${e.type}] ${e.message}",
                cause = e
            )
        }
    }

    /**
     * Both sign-in paths share this helper, so FIDO failures are wrapped the same way in each.
     */
    private suspend fun getWithFido2Api(request: JSONObject): String {
        try {
            return fidoManager.getPasskey(context, request)
        } catch (e: FidoException) {
            throw PasskeyException(
                passkeyError = e.toPasskeyError(),
                message = e.describe(),
                cause = e
            )
        }
    }

    override suspend fun create(request: JSONObject): String {
        // P is API 28; only devices below it register through FidoManager.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.P) {
            try {
                return fidoManager.createPasskey(context, request)
            } catch (e: FidoException) {
                throw PasskeyException(
                    passkeyError = e.toPasskeyError(),
                    message = e.describe(),
                    cause = e
                )
            }
        }
        val credentialManager = CredentialManager.create(context)
        val credentialRequest = CreatePublicKeyCredentialRequest(requestJson = request.toString())
        try {
            val result = credentialManager.createCredential(
                context = context,
                request = credentialRequest
            )
            // A public key request is expected to yield a public key response, hence the cast.
            val response = result as CreatePublicKeyCredentialResponse
            return response.registrationResponseJson
        } catch (e: CreateCredentialException) {
            throw PasskeyException(
                passkeyError = e.toCreatePasskeyError(),
                message = "[${e.type}] ${e.message}",
                cause = e
            )
        }
    }

    /**
     * Builds messages such as "[FidoException/Authenticator.NOT_ALLOWED_ERR] text", naming the
     * error code so log text shows which kind of FIDO error occurred.
     */
    private fun FidoException.describe(): String {
        return when (val fidoError = fidoError) {
            is FidoError.AuthenticatorError -> "[FidoException/Authenticator.${fidoError.code}] $message"
            FidoError.UnknownError -> "[FidoException/Unknown] $message"
        }
    }

}
