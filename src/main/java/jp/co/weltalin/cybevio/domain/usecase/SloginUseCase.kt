/*
 * Runs a two-step login. The repository returns a response URL, which is checked for the error
 * path. The URL is then sent with the existing cookies to fetch new cookies, which are saved. Each
 * failure becomes a SloginException inside the returned Result.
 */
package jp.co.weltalin.cybevio.domain.usecase

import android.content.Context
import android.net.Uri
import jp.co.weltalin.cybevio.data.util.CookieUtils
import jp.co.weltalin.cybevio.domain.usecase.SloginException.EmptyCookieError
import jp.co.weltalin.cybevio.domain.usecase.SloginException.EmptyResponseUrlError
import jp.co.weltalin.cybevio.domain.usecase.SloginException.NetworkError
import jp.co.weltalin.cybevio.domain.usecase.SloginException.ResponseUrlError.NeedReLoginError
import jp.co.weltalin.cybevio.domain.usecase.SloginException.ResponseUrlError.SystemServerError
import jp.co.weltalin.cybevio.domain.repository.SloginRepository
import slogin.SloginParams

/**
 * Fetches the slogin response URL, exchanges it for cookies and stores them.
 */
class SloginUseCase(
    private val context: Context,
    private val sloginRepository: SloginRepository,
) {
    suspend fun login(dto: SloginParams): Result<Unit> = runCatching {
        val responseUrlResult = sloginRepository.login(dto)
        if (responseUrlResult.isFailure) throw NetworkError
        val url = validateResponseUrl(responseUrlResult.getOrThrow())
        val cookies = CookieUtils.getYahooCookies(context)
        // If there are no existing cookies, an empty string is sent.
        val cookiesResult = sloginRepository.fetchCookie(url, cookies ?: "")
        if (cookiesResult.isFailure) throw NetworkError
        val cookieList = cookiesResult.getOrThrow()
        // A successful fetch that returns no cookies still counts as a failure, so nothing is
        // stored.
        if (cookieList.isEmpty()) throw EmptyCookieError
        CookieUtils.setCookies(context, cookieList)
        Unit
    }

    private fun validateResponseUrl(url: String?): String {
        if (url.isNullOrEmpty()) throw EmptyResponseUrlError
        if (url.contains("/cybevio/v2/slogin/error")) {
            val errorCode = Uri.parse(url).getQueryParameter("code")
            // Codes below 11000 mean re-login; for example, code=10500 throws NeedReLoginError. A
            // code of 11000 or above, or a missing code, maps to SystemServerError. A non-numeric
            // code throws NumberFormatException, which runCatching returns as the failure.
            if (errorCode != null && errorCode.toInt() < 11000) {
                throw NeedReLoginError
            } else {
                throw SystemServerError
            }
        }
        return url
    }
}
