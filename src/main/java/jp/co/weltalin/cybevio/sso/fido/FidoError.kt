/*
 * Classifies a FIDO failure as either an authenticator error carrying its Play services ErrorCode
 * or as unknown, each with a short toString label.
 */
package jp.co.weltalin.cybevio.sso.fido

import com.google.android.gms.fido.fido2.api.common.ErrorCode

sealed interface FidoError {

    data class AuthenticatorError(val code: ErrorCode) : FidoError {
        override fun toString() = "Authenticator(code=$code)"
    }

    data object UnknownError : FidoError {
        override fun toString() = "Unknown"
    }

}
