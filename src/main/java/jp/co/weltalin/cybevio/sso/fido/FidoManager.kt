/*
 * Runs FIDO2 passkey creation and sign-in as suspend calls on top of Google Play Services FIDO.
 * Each call turns a WebAuthn-style JSON request into a Play Services options object and starts
 * FidoClientActivity with the options and a ResultReceiver. The result comes back through that
 * receiver on the main thread: the credential is read from the returned Intent, turned into a JSON
 * string and handed to a callback that resumes the waiting coroutine. Coroutine cancellation is
 * linked to a CancellationSignal, and the signal is only checked before the activity is started.
 */
package jp.co.weltalin.cybevio.sso.fido

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CancellationSignal
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import android.util.Base64
import androidx.core.os.BundleCompat
import com.google.android.gms.fido.Fido
import com.google.android.gms.fido.common.Transport
import com.google.android.gms.fido.fido2.api.common.Attachment
import com.google.android.gms.fido.fido2.api.common.AttestationConveyancePreference
import com.google.android.gms.fido.fido2.api.common.AuthenticatorAssertionResponse
import com.google.android.gms.fido.fido2.api.common.AuthenticatorAttestationResponse
import com.google.android.gms.fido.fido2.api.common.AuthenticatorErrorResponse
import com.google.android.gms.fido.fido2.api.common.AuthenticatorSelectionCriteria
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredential
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialCreationOptions
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialDescriptor
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialParameters
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialRequestOptions
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialRpEntity
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialUserEntity
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.tasks.await
import logging.AuthLogger
import org.json.JSONObject

internal class FidoManager {
  /**
   * Suspends until the result receiver reports back, then returns the new credential as the JSON
   * string from toJson(); failures resume the coroutine with a FidoException.
   */
  suspend fun createPasskey(
    activityContext: Context,
    request: JSONObject
  ): String =
    suspendCancellableCoroutine { continuation ->
      val canceller = CancellationSignal()
      // Cancelling the coroutine sets the signal, but startFidoClientForCreation reads it only
      // once, before the activity is started.
      continuation.invokeOnCancellation { canceller.cancel() }
      startFidoClientForCreation(
        activityContext,
        request,
        canceller,
        makeContinuationCallback(continuation)
      )
    }

  /**
   * Same flow as createPasskey, but builds request options and returns the assertion credential as
   * JSON.
   */
  suspend fun getPasskey(
    activityContext: Context,
    request: JSONObject
  ): String =
    suspendCancellableCoroutine { continuation ->
      val cancellationSignal = CancellationSignal()
      continuation.invokeOnCancellation { cancellationSignal.cancel() }
      startFidoClientForAssertion(
        activityContext,
        request,
        cancellationSignal,
        makeContinuationCallback(continuation)
      )
    }

  /**
   * Returns false for any failure to ask Play Services, for example when the API client is
   * unavailable, instead of throwing.
   */
  suspend fun isUserVerifyingPlatformAuthenticatorAvailable(context: Context): Boolean =
    try {
      Fido.getFido2ApiClient(context.applicationContext).isUserVerifyingPlatformAuthenticatorAvailable().await()
    } catch (e: Throwable) {
      // If the failure came from cancellation, ensureActive throws CancellationException, so a
      // cancelled caller is not handed false.
      currentCoroutineContext().ensureActive()
      false
    }

  /**
   * Takes base64url text without padding or line breaks, which is the form WebAuthn JSON uses for
   * binary fields.
   */
  private fun decodeBase64(raw: String): ByteArray =
    Base64.decode(raw, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)

  private fun startFidoClientForCreation(
    context: Context,
    request: JSONObject,
    cancellationSignal: CancellationSignal,
    callback: PasskeyCallback
  ) {
    // Returning here never calls the callback; the coroutine is already cancelled at this point,
    // so nothing is left waiting.
    if (FidoManager.isCanceled(cancellationSignal)) {
      return
    }
    // A JSONException from building the options propagates out of suspendCancellableCoroutine and
    // fails the caller before any activity starts.
    val resultReceiver = generateResultReceiver(callback)
    val credentialOptions = generateCredentialCreationOptions(request)
    val intent =
      Intent(context, FidoClientActivity::class.java).apply {
        putExtra("creation", credentialOptions)
        putExtra("result_receiver", resultReceiver)
        flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
      }
    context.startActivity(intent)
  }

  /**
   * Wraps the continuation so it is resumed at most once; any later results are only logged.
   */
  private fun makeContinuationCallback(continuation: CancellableContinuation<String>) =
    object : PasskeyCallback {
      override fun onError(
        error: FidoError,
        message: String?,
        throwable: Throwable?
      ) {
        // isActive is false after cancellation or an earlier resume, and resuming a second time
        // would throw IllegalStateException.
        if (continuation.isActive) {
          continuation.resumeWithException(FidoException(error, message, throwable))
        } else {
          AuthLogger.log("FidoManager", "FidoManagerCallback.onError: Continuation is not active")
        }
      }

      override fun onSuccess(result: String) {
        if (continuation.isActive) {
          continuation.resume(result)
        } else {
          AuthLogger.log("FidoManager", "FidoManagerCallback.onSuccess: Continuation is not active")
        }
      }
    }

  /**
   * Every field is read with get*, so a missing key such as "excludeCredentials" or
   * "authenticatorSelection" throws JSONException rather than falling back to a default.
   */
  private fun generateCredentialCreationOptions(request: JSONObject): PublicKeyCredentialCreationOptions {
    val rp = request.getJSONObject("rp").let {
      val id = it.getString("id")
      val name = it.getString("name")
      PublicKeyCredentialRpEntity(id, name, null)
    }
    val user = request.getJSONObject("user").let {
      val id = it.getString("id")
      val idBytes = decodeBase64(id)
      val name = it.getString("name")
      val displayName = it.getString("displayName")
      // The icon argument is passed as an empty string; the user id is the decoded bytes of the
      // base64url "id".
      PublicKeyCredentialUserEntity(idBytes, name, "", displayName)
    }
    val pubKeyCredParamsList =
      request.getJSONArray("pubKeyCredParams").mapJsonObjects {
        PublicKeyCredentialParameters(it.getString("type"), it.getInt("alg"))
      }
    val excludeList =
      request.getJSONArray("excludeCredentials").mapJsonObjects { jsonObj ->
        val type = jsonObj.getString("type")
        val id = Base64.decode(jsonObj.getString("id"), Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
        val transports = jsonObj.getJSONArray("transports").mapStrings { Transport.fromString(it) }
        PublicKeyCredentialDescriptor(type, id, transports)
      }
    val authenticatorSelection =
      request.getJSONObject("authenticatorSelection").let {
        AuthenticatorSelectionCriteria
          .Builder()
          .setAttachment(Attachment.fromString(it.getString("authenticatorAttachment")))
          .build()
      }
    // fromString throws for a value that is not a known conveyance preference.
    val attestation = AttestationConveyancePreference.fromString(request.getString("attestation"))
    val creationOptions =
      PublicKeyCredentialCreationOptions
        .Builder()
        .setRp(rp)
        .setUser(user)
        .setChallenge(decodeBase64(request.getString("challenge")))
        .setParameters(pubKeyCredParamsList)
        .setTimeoutSeconds(request.getDouble("timeout") / 1000)
        .setExcludeList(excludeList)
        .setAuthenticatorSelection(authenticatorSelection)
        .setAttestationConveyancePreference(attestation)
        .build()
    return creationOptions
  }

  /**
   * Only the challenge, timeout, rpId and allowCredentials are carried over; as in creation, a
   * missing key throws JSONException.
   */
  private fun generateCredentialRequestOptions(request: JSONObject): PublicKeyCredentialRequestOptions {
    val allowList =
      request.getJSONArray("allowCredentials").mapJsonObjects {
        PublicKeyCredentialDescriptor(
          it.getString("type"),
          decodeBase64(it.getString("id")),
          it.getJSONArray("transports").let(Transport::parseTransports)
        )
      }
    return PublicKeyCredentialRequestOptions
      .Builder()
      .setChallenge(decodeBase64(request.getString("challenge")))
      .setTimeoutSeconds(request.getDouble("timeout") / 1000)
      .setRpId(request.getString("rpId"))
      .setAllowList(allowList)
      .build()
  }

  private fun generateResultReceiver(callback: PasskeyCallback) =
    object : ResultReceiver(Handler(Looper.getMainLooper())) {
      override fun onReceiveResult(
        resultCode: Int,
        resultData: Bundle?
      ) {
        // A missing bundle is reported as an error whatever the result code is.
        if (resultData == null) {
          callback.onError(FidoError.UnknownError, "resultData is null", null)
          return
        }
        // Only RESULT_OK goes on to parse a credential; RESULT_CANCELED and any other code become
        // UnknownError, and only the other codes read "error_message".
        when (resultCode) {
          Activity.RESULT_OK -> {
            handleResultBundle(resultData, callback)
          }
          Activity.RESULT_CANCELED -> {
            callback.onError(FidoError.UnknownError, "activity result is canceled", null)
          }
          else -> {
            val message = resultData.getString("error_message") ?: "No error Message"
            callback.onError(FidoError.UnknownError, message, null)
          }
        }
      }
    }

  private fun startFidoClientForAssertion(
    context: Context,
    request: JSONObject,
    cancellationSignal: CancellationSignal,
    callback: PasskeyCallback
  ) {
    if (FidoManager.isCanceled(cancellationSignal)) {
      return
    }
    val resultReceiver = generateResultReceiver(callback)
    val requestOptions = generateCredentialRequestOptions(request)
    val intent =
      Intent(context, FidoClientActivity::class.java).apply {
        putExtra("request", requestOptions)
        putExtra("result_receiver", resultReceiver)
        flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
      }
    context.startActivity(intent)
  }

  /**
   * Expects the result Intent under "data"; the credential inside it may still be an authenticator
   * error.
   */
  private fun handleResultBundle(
    resultData: Bundle,
    callback: PasskeyCallback
  ) {
    val result =
      BundleCompat.getParcelable(resultData, "data", Intent::class.java)
    if (result == null) {
      callback.onError(FidoError.UnknownError, "Result data is empty", null)
      return
    }
    try {
      val credential = parseCredential(result)
      // Assertion and attestation responses are both sent as credential.toJson(); the caller must
      // already know which of the two it asked for.
      when (credential.response) {
        is AuthenticatorAssertionResponse -> {
          callback.onSuccess(credential.toJson())
        }
        is AuthenticatorAttestationResponse -> {
          callback.onSuccess(credential.toJson())
        }
        is AuthenticatorErrorResponse -> {
          val errorResponse = credential.response as AuthenticatorErrorResponse
          AuthLogger.log("FidoManager", "ErrorCode=${errorResponse.errorCode}, errorMessage=${errorResponse.errorMessage}")
          // The authenticator's error code is kept in FidoError.AuthenticatorError so the caller
          // can map it; the message is passed on unchanged.
          callback.onError(FidoError.AuthenticatorError(errorResponse.errorCode), errorResponse.errorMessage, null)
        }
        else -> callback.onError(FidoError.UnknownError, "Unknown response", null)
      }
    } catch (e: Exception) {
      // Catches failures from parseCredential, including a missing credential extra reaching !!,
      // and reports only the exception class name as the message.
      callback.onError(FidoError.UnknownError, "Unexpected exception: ${e.javaClass.simpleName}", e)
    }
  }

  private fun parseCredential(data: Intent): PublicKeyCredential {
    // Null when the Intent has no byte array under this key.
    val credentialBytes = data.getByteArrayExtra("FIDO2_CREDENTIAL_EXTRA")
    return PublicKeyCredential.deserializeFromBytes(credentialBytes!!)
  }

  companion object {
    /**
     * Logs the flag on every check, so the log records whether a start was skipped because of
     * cancellation.
     */
    private fun isCanceled(cancellationSignal: CancellationSignal): Boolean =
      cancellationSignal.isCanceled.also {
        AuthLogger.log("FidoManager", "isCanceled=$it")
      }
  }
}
