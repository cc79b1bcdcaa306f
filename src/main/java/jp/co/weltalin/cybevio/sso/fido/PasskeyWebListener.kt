package jp.co.weltalin.cybevio.sso.fido

import android.annotation.SuppressLint
import android.net.Uri
import android.webkit.WebView
import androidx.annotation.UiThread
import androidx.webkit.JavaScriptReplyProxy
import androidx.webkit.WebMessageCompat
import androidx.webkit.WebViewCompat
import logging.AuthLogger
import app.analytics.CustomLogTracker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Contains support for requests passing through the JavaScript bridge and a default implementation based on
 * [androidx.webkit.WebViewCompat.WebMessageListener].
 *
 * ### Protocol:
 *
 * - On success: `["create"/"get"/"isUserVerifyingPlatformAuthenticatorAvailable", "success", "[FidoResponse]"]`.
 * - On failure: `["[String: request type]", "failure", "[String: error]", "[String: DOMException name]"]`.
 *
 * ### Aborting requests:
 *
 * A request in progress can be aborted with [abort]; once aborted, no further reply is sent back to the page.
 *
 * @property coroutineScope Coroutine scope responsible for resolving suspending calls.
 * @property passkeyHandler Passkey authenticator instance.
 * @property cybevioCustomLogger Logger for passkey flow events.
 */
class PasskeyWebListener(
    private val coroutineScope: CoroutineScope,
    private val passkeyHandler: PasskeyHandler,
    private val cybevioCustomLogger: CustomLogTracker
) : WebViewCompat.WebMessageListener {

    /**
     * Allows one request at a time. It is set in onRequest and cleared at the end of each flow.
     */
    private var requestInProgress = false
    /**
     * Set only by abort while a request is running, and reset when a request starts and ends.
     */
    private var aborted = false

    companion object {
        val allowedOrigins = setOf("https://weltalin.co.jp", "https://*.weltalin.co.jp")
    }

    /**
     * Makes an abstraction over channels to be able to send messages back to the passkey flow.
     *
     * @see androidx.webkit.JavaScriptReplyProxy.postMessage(java.lang.String) postMessage
     */
    interface ReplyChannel {
        fun send(message: String?)
    }

    /**
     * Reply channel implementation that uses WebView's [JavaScriptReplyProxy] under the hood.
     *
     * @property reply The WebView reply proxy used to post messages.
     */
    private class WebViewReplyChannel(private val reply: JavaScriptReplyProxy) : ReplyChannel {
        @SuppressLint("RequiresFeature")
        override fun send(message: String?) {
            try {
                // A null message, or any postMessage failure, is logged and swallowed, so a reply
                // error never reaches the request flow.
                reply.postMessage(message!!)
            } catch (ex: Throwable) {
                AuthLogger.log("PasskeyWebListener", "Reply failure due to: ${ex.message}")
            }
        }
    }

    /**
     * Helper passkey DOMException names.
     */
    private enum class DomError(val value: String) {
        CONSTRAINT("ConstraintError"),
        INVALID_STATE("InvalidStateError"),
        NOT_ALLOWED("NotAllowedError"),
        NOT_SUPPORTED("NotSupportedError"),
        SECURITY("SecurityError"),
        UNKNOWN("UnknownError"),
        TIMEOUT("TimeoutError"),
        NOT_READABLE("NotReadableError"),
        OPERATION("OperationError")
    }

    /**
     * Checks if current origin is allowed.
     *
     * @param source Origin URL.
     * @return `true` if allowed, otherwise `false`.
     */
    private fun isAllowedSource(source: Uri): Boolean {
        // The host must be exactly yahoo.co.jp or end in ".weltalin.co.jp". "login.weltalin.co.jp"
        // passes, while "evilyahoo.co.jp" and any http URL fail.
        return source.scheme == "https" && (source.host == "weltalin.co.jp" || (source.host?.endsWith(".weltalin.co.jp") == true))
    }

    // Once the request has been aborted, "abort" is reported instead of the given check point.
    private fun logPasskeyEvent(subCategory: String, checkPoint: String, extra: String? = null) {
        // After an abort only "abort" is logged, and the extra detail is dropped.
        if (aborted) {
            cybevioCustomLogger.logActionWithData("passkey", subCategory, "abort")
        } else {
            cybevioCustomLogger.logActionWithData("passkey", subCategory, checkPoint, extra)
        }
    }

    private fun logStart(subCategory: String) {
        cybevioCustomLogger.logActionWithData("passkey", subCategory, "start")
    }

    /**
     * Every Throwable is caught, so the flags at the end are always reset and the page gets a
     * reply unless the request was aborted.
     */
    private suspend fun handleCreateFlow(passkeyHandler: PasskeyHandler, message: JSONObject, reply: ReplyChannel) {
        val requestType = "create"
        try {
            logStart(requestType)
            val fidoResponse = passkeyHandler.create(request = message)
            sendSuccess(requestType, fidoResponse, reply)
            logPasskeyEvent(requestType, "success")
        } catch (ex: PasskeyException) {
            val error = ex.passkeyError
            val message = ex.message ?: "no message"
            sendFailureUnlessAborted(requestType, message, toDomError(error), reply)
            // The page sees a user cancel as NotAllowedError, but the log keeps it apart as
            // "cancel".
            if (error == PasskeyError.USER_CANCEL) {
                logPasskeyEvent(requestType, "cancel")
            } else {
                logPasskeyEvent(requestType, "failure", "[PasskeyException] ${ex.message}")
            }
        } catch (ex: Throwable) {
            sendFailureUnlessAborted(requestType, "Error: ${ex.message}", DomError.UNKNOWN, reply)
            logPasskeyEvent(requestType, "failure", "[${ex.javaClass.simpleName}] ${ex.message}")
        }
        // Cleared only after the reply and the log, so a new request is accepted only once this
        // one has fully finished.
        requestInProgress = false
        aborted = false
    }

    private suspend fun handleIsUserVerifyingPlatformAuthenticatorAvailableFlow(
        passkeyHandler: PasskeyHandler,
        reply: ReplyChannel
    ) {
        val requestType = "isUserVerifyingPlatformAuthenticatorAvailable"
        val result = passkeyHandler.isUserVerifyingPlatformAuthenticatorAvailable()
        // The Boolean is sent as the string "true" or "false", not as a JSON object.
        sendSuccess(requestType, result.toString(), reply)
        requestInProgress = false
        aborted = false
    }

    /**
     * Same structure as handleCreateFlow: every Throwable is caught, and the flags are reset
     * afterwards.
     */
    private suspend fun handleGetFlow(passkeyHandler: PasskeyHandler, message: JSONObject, reply: ReplyChannel) {
        val requestType = "get"
        try {
            logStart(requestType)
            val fidoResponse = passkeyHandler.get(request = message)
            sendSuccess(requestType, fidoResponse, reply)
            logPasskeyEvent(requestType, "success")
        } catch (ex: PasskeyException) {
            val error = ex.passkeyError
            val message = ex.message ?: "no message"
            sendFailureUnlessAborted(requestType, message, toDomError(error), reply)
            if (error == PasskeyError.USER_CANCEL) {
                logPasskeyEvent(requestType, "cancel")
            } else {
                logPasskeyEvent(requestType, "failure", "[PasskeyException] ${ex.message}")
            }
        } catch (ex: Throwable) {
            sendFailureUnlessAborted(requestType, "Error: ${ex.message}", DomError.UNKNOWN, reply)
            logPasskeyEvent(requestType, "failure", "[${ex.javaClass.simpleName}] ${ex.message}")
        }
        requestInProgress = false
        aborted = false
    }

    private fun onRequest(msg: String, sourceOrigin: Uri, isMainFrame: Boolean, reply: ReplyChannel) {
        // Malformed JSON, or a missing "type" or "request", is logged and dropped here before any
        // reply or flag change.
        val type: String
        val request: JSONObject
        try {
            val jsonMsg = JSONObject(msg)

            type = jsonMsg.getString("type")
            request = jsonMsg.getJSONObject("request")
        } catch (ex: JSONException) {
            AuthLogger.log("PasskeyWebListener", "Incorrect request json")
            return
        }

        // The busy check runs first and uses sendFailure, not sendFailureUnlessAborted, because
        // the aborted flag belongs to the request in flight. A rejected second request still gets
        // its reply.
        if (requestInProgress) {
            sendFailure(type, "request already in progress", DomError.OPERATION, reply)
            return
        }
        if (!isMainFrame) {
            sendFailureUnlessAborted(type, "requests from subframes are not supported", DomError.SECURITY, reply)
            return
        }
        if (!isAllowedSource(sourceOrigin)) {
            sendFailureUnlessAborted(type, "WebAuthn not permitted for current URL", DomError.SECURITY, reply)
            return
        }
        // Set before launching so that a second message arriving on the UI thread already sees the
        // listener as busy.
        requestInProgress = true
        aborted = false

        when (type) {
            "create" -> coroutineScope.launch { handleCreateFlow(passkeyHandler, request, reply) }
            "get" -> coroutineScope.launch { handleGetFlow(passkeyHandler, request, reply) }
            "isUserVerifyingPlatformAuthenticatorAvailable" -> coroutineScope.launch {
                handleIsUserVerifyingPlatformAuthenticatorAvailableFlow(
                    passkeyHandler,
                    reply
                )
            }
            else -> {
                AuthLogger.log("PasskeyWebListener", "Incorrect request json")
                requestInProgress = false
                return
            }
        }
    }

    /**
     * Send `failure` message to the javascript side. `aborted` flag not considered.
     *
     * @param type Request type string [create, get]..
     * @param errorMessage The failure message.
     * @param domError Web Auth standard error.
     * @param reply The [ReplyChannel] to report the given response type.
     */
    private fun sendFailure(type: String, errorMessage: String, domError: DomError, reply: ReplyChannel) {
        AuthLogger.log("PasskeyWebListener", "Sending failure message back to the page via ReplyChannel. [${domError.value}]")
        // Example: ["get","failure","request already in progress","OperationError"].
        val json = JSONArray(listOf(type, "failure", errorMessage, domError.value))
        reply.send(json.toString())
    }

    /**
     * Sends `failure` message to the javascript side but does not send if passkey interrupted.
     *
     * @param type Request type string [create, get]..
     * @param errorMessage The failure message.
     * @param domError Web Auth standard error.
     * @param reply The [ReplyChannel] to report the given response type.
     */
    private fun sendFailureUnlessAborted(type: String, errorMessage: String, domError: DomError, reply: ReplyChannel) {
        if (aborted) {
            return
        }
        sendFailure(type, errorMessage, domError, reply)
    }

    /**
     * Sends `success` message to the javascript side.
     * The message will not be sent if the request is aborted.
     *
     * @param type Request type string [create, get]..
     * @param result The JSON representation of the result.
     * @param reply The [ReplyChannel] to report the given response type.
     */
    private fun sendSuccess(type: String, result: String, reply: ReplyChannel) {
        if (aborted) {
            return
        }
        AuthLogger.log("PasskeyWebListener", "Sending success message back to the page via ReplyChannel")
        // Other results are parsed into a JSONObject so the array embeds an object rather than an
        // escaped string. If the result is not valid JSON, the caller's catch sends an
        // UnknownError failure instead.
        if (type == "isUserVerifyingPlatformAuthenticatorAvailable") {
            // Example: ["isUserVerifyingPlatformAuthenticatorAvailable","success","true"].
            val json = JSONArray(listOf(type, "success", result))
            reply.send(json.toString())
        } else {
            val json = JSONArray(listOf(type, "success", JSONObject(result)))
            reply.send(json.toString())
        }
    }

    /**
     * Converts passkey errors to HTML DOMException names.
     *
     * @param error The native passkey exception.
     * @return DOMException name.
     */
    private fun toDomError(error: PasskeyError): DomError {
        return when (error) {
            PasskeyError.CONSTRAINT -> DomError.CONSTRAINT
            PasskeyError.INVALID_STATE -> DomError.INVALID_STATE
            PasskeyError.NOT_ALLOWED -> DomError.NOT_ALLOWED
            PasskeyError.NOT_SUPPORTED -> DomError.NOT_SUPPORTED
            PasskeyError.SECURITY -> DomError.SECURITY
            // A user cancel is reported as NotAllowedError, the DOMException name WebAuthn uses
            // for a dismissed prompt.
            PasskeyError.USER_CANCEL -> DomError.NOT_ALLOWED
            PasskeyError.NOT_READABLE -> DomError.NOT_READABLE
            PasskeyError.TIMEOUT -> DomError.TIMEOUT
            else -> DomError.UNKNOWN
        }
    }

    /**
     * Marks the request in progress as aborted so that no further reply is sent back to the page.
     */
    fun abort() {
        // Does nothing when no request is running, so an early abort cannot suppress the reply to
        // the next request.
        if (requestInProgress) {
            aborted = true
            return
        }
    }

    @UiThread
    override fun onPostMessage(
        view: WebView,
        message: WebMessageCompat,
        sourceOrigin: Uri,
        isMainFrame: Boolean,
        replyProxy: JavaScriptReplyProxy
    ) {
        AuthLogger.log(
            "PasskeyWebListener",
            "onPostMessage: message.data=${message.data}, source=$sourceOrigin, isMainFrame=$isMainFrame"
        )
        // A message with no string data is ignored and gets no reply.
        val msg = message.data ?: return
        onRequest(msg, sourceOrigin, isMainFrame, WebViewReplyChannel(replyProxy))
    }
}
