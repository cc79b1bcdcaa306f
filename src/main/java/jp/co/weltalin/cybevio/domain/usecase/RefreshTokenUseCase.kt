package jp.co.weltalin.cybevio.domain.usecase

import android.content.Context
import androidx.annotation.WorkerThread
import cybevio.auth.RefreshTokenRequest
import cybevio.auth.TokenInfo
import util.TokenUtil
import datastore.SharedDataStore
import jp.co.weltalin.cybevio.core.oauth2.RefreshTokenException
import jp.co.weltalin.cybevio.sso.TokenExpiry

/**
 * Fetches and rotates tokens for the specified account.
 */
object RefreshTokenUseCase {
    /**
     * Returns the current access token for [yid], refreshing and rotating tokens if needed.
     *
     * Stores RefreshTokenException in [SharedDataStore] when needsLogin() is true.
     *
     * @return The access token, or null if the account or its tokens are not found.
     * @throws RefreshTokenException if the refresh attempt fails.
     */
    @WorkerThread
    @Synchronized
    fun refreshAccessToken(
        context: Context,
        dataManager: SharedDataStore,
        tokenUtil: TokenUtil,
        clientId: String,
        sdkVersion: String,
        yid: String,
        forceRefresh: Boolean,
        requestAccessToken: String?,
    ): String? {
        // @Synchronized on the object serialises all refreshes in the process. A stored
        // needsLogin() exception is rethrown on every call, so no request is sent while the store
        // returns one.
        try {
            if (dataManager.getDetectedRefreshTokenException() != null) {
                val cybeVioException: RefreshTokenException = dataManager.getDetectedRefreshTokenException()
                throw cybeVioException
            }
            val yidList = dataManager.getYidList(context)
            // An unknown account yields null rather than an exception.
            if (yidList == null || !yidList.contains(yid)) {
                return null
            }
            var tokenInfo = dataManager.getTokenInfo(context, yid)
            if (tokenInfo == null) {
                return null
            }
            // The stored token is reused unless it is expiring, a refresh is forced, or it equals the caller's token
            val requiredUpdate = TokenExpiry.isAccessTokenExpiredWithLeeway(tokenInfo) || forceRefresh || tokenInfo.accessToken == requestAccessToken
            if (!requiredUpdate) {
                val accessTokenResult = tokenInfo.accessToken
                return accessTokenResult
            }
            val refreshTokenRequest = RefreshTokenRequest(
                "https://auth.example/v2/token",
                tokenInfo.refreshToken,
                clientId,
                sdkVersion,
            )
            refreshTokenRequest.fetchToken()
            val idToken = refreshTokenRequest.getExpiration()
            tokenInfo = refreshTokenRequest.token
            // An expired ID token fails the call before anything is saved.
            if (TokenExpiry.isIdTokenExpired(context, idToken)) {
                throw RefreshTokenException("expired_idToken", "IdToken is expired.")
            }
            // Only the new access token and its converted expiration are saved for this yid.
            val expiresAt = tokenUtil.toExpirationTime(tokenInfo.expiration)
            dataManager.saveTokenInfo(
                context,
                yid,
                TokenInfo(
                    tokenInfo.accessToken,
                    expiresAt,
                ),
            )
            return tokenInfo.accessToken
        } catch (cybeVioException2: Exception) {
            // Other exceptions are wrapped as system_error with a trailing period added, so a
            // message "timeout" becomes "timeout.". The original cause is not attached.
            if (cybeVioException2 !is RefreshTokenException) {
                throw RefreshTokenException("system_error", "${cybeVioException2.message}.")
            }
            // Only needsLogin() failures are persisted, which makes later calls fail at the first
            // check.
            if (cybeVioException2.needsLogin()) {
                dataManager.storeRefreshTokenException(cybeVioException2)
            }
            throw cybeVioException2
        }
    }

}
