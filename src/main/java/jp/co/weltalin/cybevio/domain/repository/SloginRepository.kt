package jp.co.weltalin.cybevio.domain.repository

import slogin.SloginParams

/**
 * Talks to the slogin endpoint: [login] posts the request and gives the redirect URL of the
 * result; [fetchCookie] opens that URL with the given cookie and gives the cookies set.
 */
interface SloginRepository {
    suspend fun login(dto: SloginParams): Result<String?>

    suspend fun fetchCookie(sloginResultUrl: String, cookie: String): Result<List<String>>
}
