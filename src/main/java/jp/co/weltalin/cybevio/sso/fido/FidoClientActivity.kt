/*
 * Bridges the FIDO2 API client to a caller that waits on a ResultReceiver passed in the intent.
 * onCreate chooses sign options (EXTRA_REQUEST) or registration options (EXTRA_CREATION) and asks
 * the client for a PendingIntent. That PendingIntent is launched through an IntentSender launcher,
 * and the returned ActivityResult is forwarded with is_success true. Error paths send is_success
 * false with an error_message. resultSent limits the receiver to one message, and the finish
 * override makes any exit without a result report an error. awaitingResult is saved across
 * recreation so a recreated activity does not start a second request while one is pending.
 */
package jp.co.weltalin.cybevio.sso.fido

import android.app.PendingIntent
import android.os.Bundle
import android.os.ResultReceiver
import androidx.activity.result.ActivityResult
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.IntentCompat
import com.google.android.gms.fido.Fido
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialCreationOptions
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialRequestOptions

internal class FidoClientActivity : AppCompatActivity() {

    private var resultReceiver: ResultReceiver? = null
    /**
     * This flag is true from launching the FIDO PendingIntent until its result arrives. onCreate
     * reads the saved value to skip a new request.
     */
    private var awaitingResult = false
    /**
     * After the first message, sendSuccess and sendError return early, so the caller gets at most
     * one reply.
     */
    private var resultSent = false

    private val intentSenderLauncher = registerForActivityResult(
        ActivityResultContracts.StartIntentSenderForResult()
    ) { result: ActivityResult ->
        awaitingResult = false
        // Every launcher result is forwarded, cancellation included. Here is_success only means
        // the intent ran, and the caller must check resultCode and data.
        sendSuccess(result)
    }

    private fun createCredential() {
        IntentCompat.getParcelableExtra(
            intent,
            EXTRA_CREATION,
            PublicKeyCredentialCreationOptions::class.java
        )?.let { options ->
            Fido.getFido2ApiClient(this).getRegisterPendingIntent(options)
                .addOnSuccessListener { pendingIntent -> launchIntent(pendingIntent) }
                .addOnFailureListener { exception ->
                    if (!isFinishing && !isDestroyed) {
                        // The task listener can fire after the activity is already finishing. By
                        // then finish has sent an error, so nothing more is done.
                        finishWithError(
                            "Failed to getRegisterPendingIntent: ${exception.message}"
                        )
                    }
                }
        } ?: run {
            // Reached when the extra is absent or cannot be read as creation options.
            finishWithError("Invalid usage")
        }
    }

    private fun getCredential() {
        IntentCompat.getParcelableExtra(
            intent,
            EXTRA_REQUEST,
            PublicKeyCredentialRequestOptions::class.java
        )?.let { options ->
            Fido.getFido2ApiClient(this).getSignPendingIntent(options)
                .addOnSuccessListener { pendingIntent -> launchIntent(pendingIntent) }
                .addOnFailureListener { exception ->
                    if (!isFinishing && !isDestroyed) {
                        finishWithError(
                            "Failed to getSignPendingIntent: ${exception.message}"
                        )
                    }
                }
        } ?: run {
            finishWithError("Invalid usage")
        }
    }

    private fun launchIntent(pendingIntent: PendingIntent) {
        // The PendingIntent arrives asynchronously, so the activity may already be closing.
        // Launching then would be lost.
        if (isFinishing || isDestroyed) {
            return
        }
        awaitingResult = true
        try {
            intentSenderLauncher.launch(IntentSenderRequest.Builder(pendingIntent).build())
        } catch (exception: Exception) {
            finishWithError("Failed to launch intent: ${exception.message}")
        }
    }

    private fun sendSuccess(result: ActivityResult) {
        if (resultSent) return
        // resultCode passes through unchanged, for example RESULT_OK (-1) or RESULT_CANCELED (0).
        // The credential response travels in the data intent.
        resultReceiver?.send(
            result.resultCode,
            Bundle().apply {
                putBoolean("is_success", true)
                putParcelable("data", result.data)
            }
        )
        resultSent = true
        finish()
    }

    private fun sendError(errorMessage: String) {
        if (resultSent) return
        // Errors are reported with result code Int.MAX_VALUE together with is_success false.
        resultReceiver?.send(
            Int.MAX_VALUE,
            Bundle().apply {
                putBoolean("is_success", false)
                putString("error_message", errorMessage)
            }
        )
        // This method does not close the activity. finishWithError and the finish override rely on
        // it only to send the message.
        resultSent = true
    }

    private fun finishWithError(errorMessage: String) {
        sendError(errorMessage)
        finish()
    }

    override fun finish() {
        // Any call to finish before a result was sent, such as the user leaving, still gives the
        // caller an error reply.
        if (!resultSent) {
            sendError("User left from activity")
        }
        super.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        resultReceiver = IntentCompat.getParcelableExtra(
            intent,
            EXTRA_RESULT_RECEIVER,
            ResultReceiver::class.java
        )
        // With no receiver nobody can be told the outcome, so the activity simply closes. The
        // error that finish sends goes nowhere.
        if (resultReceiver == null) {
            finish()
            return
        }
        // After recreation mid-flow, the registered launcher delivers the pending result, so no
        // new request is made.
        awaitingResult = savedInstanceState?.getBoolean(STATE_AWAITING_RESULT, false) == true
        if (awaitingResult) {
            return
        }
        when {
            // When both extras are present, the sign request takes precedence over registration.
            intent.hasExtra(EXTRA_REQUEST) -> getCredential()
            intent.hasExtra(EXTRA_CREATION) -> createCredential()
            else -> finishWithError("Invalid usage")
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean(STATE_AWAITING_RESULT, awaitingResult)
        super.onSaveInstanceState(outState)
    }

    companion object {
        const val EXTRA_REQUEST = "request"
        const val EXTRA_CREATION = "creation"
        const val EXTRA_RESULT_RECEIVER = "result_receiver"
        private const val STATE_AWAITING_RESULT = "awaiting_result"
    }
}
