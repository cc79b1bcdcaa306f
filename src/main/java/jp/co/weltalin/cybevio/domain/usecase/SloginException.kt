/*
 * Lists the fixed failures of the slogin flow. Response-URL errors form a sealed subgroup that
 * separates re-login from server faults.
 */
package jp.co.weltalin.cybevio.domain.usecase

sealed class SloginException : Exception() {
    data object EmptyResponseUrlError : SloginException()
    data object NetworkError : SloginException()
    data object EmptyCookieError : SloginException()
    sealed class ResponseUrlError : SloginException() {
        data object NeedReLoginError : ResponseUrlError()
        data object SystemServerError : ResponseUrlError()
    }
}
