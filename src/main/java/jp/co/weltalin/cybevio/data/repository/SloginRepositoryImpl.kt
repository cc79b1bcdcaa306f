/*
 * Performs the two S-Login HTTP steps on the IO dispatcher, and runCatching turns any thrown
 * exception into a failed Result. login posts the token parameters and returns the redirect
 * Location header. fetchCookie calls a result URL with a cookie and returns the client's cookies.
 * Both read their answer from the shared httpClient after the request, so the request must run
 * first.
 */
package jp.co.weltalin.cybevio.data.repository

import jp.co.weltalin.cybevio.domain.repository.SloginRepository
import slogin.SloginParams
import jp.co.weltalin.cybevio.core.http.HttpClient
import jp.co.weltalin.cybevio.core.http.HttpHeaders
import jp.co.weltalin.cybevio.core.http.HttpParameters
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SloginRepositoryImpl(
    private val httpClient: HttpClient,
    private val endPoint: String = "https://login.example/connect/v2/slogin",
) : SloginRepository {
    override suspend fun fetchCookie(
        sloginResultUrl: String,
        cookie: String,
    ): Result<List<String>> = runCatching {
        // The GET's return value is discarded, and only the client's cookies are returned.
        val response = withContext(Dispatchers.IO) {
            val header = HttpHeaders()
            header.addCookie(cookie)

            // S-Loginの結果URIを叩く
            httpClient.get(sloginResultUrl, null, header)

            // Cookieを取得する
            // GET時のレスポンスに入っている
            httpClient.cookies
        }
        response
    }

    override suspend fun login(dto: SloginParams): Result<String?> = runCatching {
        val response = withContext(Dispatchers.IO) {

            // S-Loginを叩く
            val loginParams = HttpParameters()
            loginParams.put("token", dto.accessToken)
            loginParams.put("snonce", dto.snonce)
            loginParams.put("login_type", dto.responseType)
            loginParams.put("client_id", dto.clientId)
            // The version gets an "a" suffix, so "1.2.3" becomes "1.2.3a".
            loginParams.put("sdk", dto.version + "a")
            loginParams.put("login_type_detail", dto.loginTypeDetail.value)
            loginParams.put("redirect_uri", dto.customUriScheme)
            httpClient.post(endPoint, loginParams, null)

            // redirect後のuriを取得する
            httpClient.headers["Location"]
        }
        response
    }
}
