/*
 * Turns Credential Manager create and get exceptions, and FidoException, into the app's
 * PasskeyError categories. Each public extension first switches on the exception type. DOM errors
 * and FIDO authenticator codes are then refined by matching the error message text, so certain
 * messages move a ConstraintError, DataError or NotAllowedError into user cancel, not readable,
 * security or invalid state. A message that matches none of the checks, including null, falls to
 * the branch default: UNKNOWN, CONSTRAINT or NOT_ALLOWED.
 */
package jp.co.weltalin.cybevio.sso.fido

import androidx.credentials.exceptions.CreateCredentialCancellationException
import androidx.credentials.exceptions.CreateCredentialException
import androidx.credentials.exceptions.CreateCredentialNoCreateOptionException
import androidx.credentials.exceptions.CreateCredentialUnsupportedException
import androidx.credentials.exceptions.GetCredentialCancellationException
import androidx.credentials.exceptions.GetCredentialException
import androidx.credentials.exceptions.NoCredentialException
import androidx.credentials.exceptions.domerrors.ConstraintError
import androidx.credentials.exceptions.domerrors.DataError
import androidx.credentials.exceptions.domerrors.DomError
import androidx.credentials.exceptions.domerrors.InvalidStateError
import androidx.credentials.exceptions.domerrors.NotAllowedError
import androidx.credentials.exceptions.domerrors.NotSupportedError
import androidx.credentials.exceptions.domerrors.SecurityError
import androidx.credentials.exceptions.domerrors.TimeoutError
import androidx.credentials.exceptions.publickeycredential.CreatePublicKeyCredentialDomException
import androidx.credentials.exceptions.publickeycredential.GetPublicKeyCredentialDomException
import com.google.android.gms.fido.fido2.api.common.ErrorCode

/**
 * On create, DOM exceptions defer to their DomError together with the message, and a missing
 * create option is reported as NOT_READABLE.
 */
fun CreateCredentialException.toCreatePasskeyError(): PasskeyError {
    return when (this) {
        is CreatePublicKeyCredentialDomException -> domError.toCreatePasskeyError(errorMessage)
        is CreateCredentialCancellationException -> PasskeyError.USER_CANCEL
        is CreateCredentialNoCreateOptionException -> PasskeyError.NOT_READABLE
        is CreateCredentialUnsupportedException -> PasskeyError.NOT_SUPPORTED
        else -> {
            // Set PasskeyError to UNKNOWN except listed above
            PasskeyError.UNKNOWN
        }
    }
}

/**
 * Get differs from create: NoCredentialException becomes NOT_ALLOWED, and there is no unsupported
 * branch, so an unsupported get ends in UNKNOWN.
 */
fun GetCredentialException.toGetPasskeyError(): PasskeyError {
    return when (this) {
        is GetPublicKeyCredentialDomException -> domError.toGetPasskeyError(errorMessage)
        is GetCredentialCancellationException -> PasskeyError.USER_CANCEL
        is NoCredentialException -> PasskeyError.NOT_ALLOWED
        else -> {
            // Set PasskeyError to UNKNOWN except listed above
            PasskeyError.UNKNOWN
        }
    }
}

/**
 * Only authenticator errors are refined, using the exception message; the when is exhaustive over
 * the sealed FidoError, so adding a subtype requires a new branch here.
 */
fun FidoException.toPasskeyError(): PasskeyError {
    return when (val fidoError = fidoError) {
        is FidoError.AuthenticatorError -> fidoError.toPasskeyError(message)
        FidoError.UnknownError -> {
            // Set PasskeyError to UNKNOWN if fidoError are unknown
            PasskeyError.UNKNOWN
        }
    }
}

/**
 * InvalidStateError is listed only on the create side; during get the same DomError falls to the
 * else branch and becomes UNKNOWN.
 */
private fun DomError.toCreatePasskeyError(errorMessage: CharSequence?): PasskeyError {
    return when (this) {
        is ConstraintError -> toPasskeyError(errorMessage)
        is DataError -> toPasskeyError(errorMessage)
        is InvalidStateError -> PasskeyError.INVALID_STATE
        is NotAllowedError -> toPasskeyError(errorMessage)
        is NotSupportedError -> PasskeyError.NOT_SUPPORTED
        is SecurityError -> PasskeyError.SECURITY
        is TimeoutError -> PasskeyError.TIMEOUT
        is androidx.credentials.exceptions.domerrors.UnknownError -> PasskeyError.UNKNOWN
        else -> PasskeyError.UNKNOWN
    }
}

private fun DomError.toGetPasskeyError(errorMessage: CharSequence?): PasskeyError {
    return when (this) {
        is ConstraintError -> toPasskeyError(errorMessage)
        is DataError -> toPasskeyError(errorMessage)
        is NotAllowedError -> toPasskeyError(errorMessage)
        is NotSupportedError -> PasskeyError.NOT_SUPPORTED
        is SecurityError -> PasskeyError.SECURITY
        is TimeoutError -> PasskeyError.TIMEOUT
        else -> PasskeyError.UNKNOWN
    }
}

/**
 * Screen lock is a substring match but the account text needs exact equality, so "Screen lock is
 * missing. Set one up." gives NOT_READABLE while "Google account is missing. Add one." stays
 * CONSTRAINT.
 */
private fun ConstraintError.toPasskeyError(errorMessage: CharSequence?): PasskeyError {
    return when {
        errorMessage?.contains("Screen lock is missing.") == true -> PasskeyError.NOT_READABLE
        errorMessage == "Google account is missing." -> PasskeyError.INVALID_STATE
        else -> {
            // Set PasskeyError to CONSTRAINT except listed above
            PasskeyError.CONSTRAINT
        }
    }
}

/**
 * Only the RP ID validation text turns a DataError into SECURITY; any other message, or null,
 * gives UNKNOWN.
 */
private fun DataError.toPasskeyError(errorMessage: CharSequence?): PasskeyError {
    return when {
        errorMessage?.contains("RP ID cannot be validated.") == true -> PasskeyError.SECURITY
        else -> {
            // Set PasskeyError to UNKNOWN except listed above
            PasskeyError.UNKNOWN
        }
    }
}

/**
 * The first two texts must match exactly and the rest as substrings; checks run in order, so a
 * message holding both "Cancelled by user." and the key material text is USER_CANCEL, not
 * NOT_READABLE.
 */
private fun NotAllowedError.toPasskeyError(errorMessage: CharSequence?): PasskeyError {
    return when {
        errorMessage == "Unable to get sync account." -> PasskeyError.USER_CANCEL
        errorMessage == "Unable to create key during registration" -> PasskeyError.USER_CANCEL
        errorMessage?.contains("Cancelled by user.") == true -> PasskeyError.USER_CANCEL
        errorMessage?.contains("Unsuccessful result from folsom activity.") == true -> PasskeyError.USER_CANCEL
        errorMessage?.contains("Get Key Material failed after Record Consent.") == true -> PasskeyError.NOT_READABLE
        else -> {
            // Set PasskeyError to NOT_ALLOWED except listed above
            PasskeyError.NOT_ALLOWED
        }
    }
}

/**
 * Does for FIDO2 API error codes what the DOM mappings do for Credential Manager, but with
 * different message checks per code.
 */
private fun FidoError.AuthenticatorError.toPasskeyError(errorMessage: String?): PasskeyError {
    return when (code) {
        ErrorCode.DATA_ERR -> {
            when {
                errorMessage?.contains("RP ID cannot be validated.") == true -> PasskeyError.SECURITY
                else -> {
                    // Set PasskeyError to UNKNOWN except listed above
                    PasskeyError.UNKNOWN
                }
            }
        }
        ErrorCode.INVALID_STATE_ERR -> {
            PasskeyError.INVALID_STATE
        }
        ErrorCode.SECURITY_ERR -> {
            PasskeyError.SECURITY
        }
        ErrorCode.TIMEOUT_ERR -> {
            PasskeyError.TIMEOUT
        }
        ErrorCode.CONSTRAINT_ERR -> {
            // A when on a String? compares with equals, so a null message or one with extra text
            // stays CONSTRAINT.
            when (errorMessage) {
                "Screen lock is missing." -> PasskeyError.NOT_READABLE
                else -> {
                    // Set PasskeyError to CONSTRAINT except listed above
                    PasskeyError.CONSTRAINT
                }
            }
        }
        ErrorCode.NOT_ALLOWED_ERR -> {
            when {
                // Two exact texts, then three substring checks, all leading to USER_CANCEL;
                // everything else is NOT_ALLOWED.
                errorMessage == "None of the allowed credentials can be authenticated" -> PasskeyError.USER_CANCEL
                errorMessage == "User does not consent to create a new credential" -> PasskeyError.USER_CANCEL
                errorMessage?.contains("Cancelled by user.") == true -> PasskeyError.USER_CANCEL
                errorMessage?.contains("Unsuccessful result from folsom activity.") == true -> PasskeyError.USER_CANCEL
                errorMessage?.contains("User canceled the request") == true -> PasskeyError.USER_CANCEL
                else -> {
                    // Set PasskeyError to NOT_ALLOWED except listed above
                    PasskeyError.NOT_ALLOWED
                }
            }
        }
        ErrorCode.UNKNOWN_ERR -> {
            // "Unable to create key during registration" is NOT_READABLE under this code, while
            // the same text as a NotAllowedError on the Credential Manager path is USER_CANCEL.
            when (errorMessage) {
                "Something went wrong during registration" -> PasskeyError.USER_CANCEL
                "Unable to create key during registration" -> PasskeyError.NOT_READABLE
                else -> {
                    // Set PasskeyError to UNKNOWN except listed above
                    PasskeyError.UNKNOWN
                }
            }
        }
        else -> {
            // Set PasskeyError to UNKNOWN if errorCode are unknown
            PasskeyError.UNKNOWN
        }
    }
}
