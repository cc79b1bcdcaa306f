/*
 * Issues a web session cookie for a user who is logged in natively, by running the login use case
 * only when the web view is not already logged in. A single mutex shared by all callers makes one
 * issuing run at a time. The start event is logged before the lock is taken, and failure or
 * success is logged inside it. Every failure leaves as an IssueCookieException whose
 * IssueCookieError tells the cause.
 */
package jp.co.weltalin.cybevio.sso

import app.analytics.CustomLogTracker
import jp.co.weltalin.cybevio.domain.usecase.SloginException
import jp.co.weltalin.cybevio.domain.usecase.SloginUseCase
import jp.co.weltalin.cybevio.domain.repository.CookieRepository
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import slogin.SloginParams

internal object IssueCookieUtil {

    // Only one cookie issuing runs at a time.
    private val mutex = Mutex()

    suspend fun slogin(
        dto: IssueCookieRequestDto,
        sloginUseCase: SloginUseCase,
        cookieRepository: CookieRepository,
        customLogger: CustomLogTracker
    ) {
        // This is logged before waiting on the mutex, so a call blocked by another issuing has
        // already logged its start.
        customLogger.logAction("issue", "cookie", "start")
        mutex.withLock {
            try {
                if (!dto.isLoginNative) {
                    throw IssueCookieException(IssueCookieError.NATIVE_LOGGED_OUT_ERROR)
                }
                // If the web view is already logged in, no login request is made and the call
                // still ends in success.
                if (!cookieRepository.isLoginWebView()) {
                    // getOrThrow turns a failed Result into an exception, so login failures reach
                    // the mapping below.
                    sloginUseCase.login(createSloginParams(dto)).getOrThrow()
                }
            } catch (e: Throwable) {
                customLogger.logAction("issue", "cookie", "failure")
                // Errors raised by the checks here and in createSloginParams pass through
                // unchanged, and any other cause becomes SYSTEM_SERVER_ERROR.
                throw when (e) {
                    is IssueCookieException -> e
                    is SloginException.NetworkError -> IssueCookieException(
                        IssueCookieError.NETWORK_ERROR
                    )

                    is SloginException.ResponseUrlError.NeedReLoginError -> IssueCookieException(
                        IssueCookieError.NEED_RELOGIN_ERROR
                    )

                    else -> IssueCookieException(IssueCookieError.SYSTEM_SERVER_ERROR)
                }
            }
            customLogger.logAction("issue", "cookie", "success")
        }
    }

    /**
     * The fields are checked in order, so the first missing one decides the error: with idToken
     * and snonce both null, the error is INVALID_IDTOKEN_ERROR.
     */
    private fun createSloginParams(dto: IssueCookieRequestDto): SloginParams {
        val idToken = dto.idToken ?: throw IssueCookieException(IssueCookieError.INVALID_IDTOKEN_ERROR)
        val snonce = dto.snonce ?: throw IssueCookieException(IssueCookieError.INVALID_SNONCE_ERROR)
        val customUri = dto.customUri ?: throw IssueCookieException(IssueCookieError.INVALID_CUSTOM_URI_SCHEME_ERROR)
        val clientId = dto.clientId ?: throw IssueCookieException(IssueCookieError.INVALID_CLIENT_ID_ERROR)

        return SloginParams(
            accessToken = idToken,
            snonce = snonce,
            responseType = "suggest",
            clientId = clientId,
            version = dto.sdkVersion,
            loginTypeDetail = SSOLoginTypeDetail.SWITCH_ACCOUNT,
            customUriScheme = customUri
        )
    }
}
