/*
 * Builds a YvpPlayer and reports the outcome to a result listener: onReady with the player on
 * success, or onError for each failure after it has been written to the error log. Exceptions
 * thrown while the player is built are sorted by type into error codes. Each log call builds its
 * own error logger from the player params and from the video's request domain and content id.
 */
package jp.co.weltalin.android.yvp.player

import android.content.Context
import androidx.annotation.VisibleForTesting
import app.player.callback.AdStateListener
import app.player.callback.PlayerListener
import app.player.callback.PlayerStateListener
import jp.co.weltalin.android.yvp.error.YvpError
import jp.co.weltalin.android.yvp.player.params.YvpAdRequestParams
import jp.co.weltalin.android.yvp.player.params.YvpPlayerParams
import jp.co.weltalin.android.yvp.videoinfo.YvpVideoInfo
import yvp.log.ErrorLogger

internal class PlayerFactory(private val context: Context) {

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun createPlayer(
        videoInfo: YvpVideoInfo,
        playerParams: YvpPlayerParams,
        stateListener: PlayerStateListener?,
        adRequestParams: YvpAdRequestParams?,
        adStateListener: AdStateListener?
    ): YvpPlayer {

        // Passes null as the log listener, so the player starts with a null listener on its stream
        // log.
        return YvpPlayer(context, videoInfo, playerParams, stateListener, adRequestParams, adStateListener, null)
    }

    fun openPlayer(
        videoInfo: YvpVideoInfo,
        playerParams: YvpPlayerParams,
        resultListener: PlayerListener,
        stateListener: PlayerStateListener?,
        adRequestParams: YvpAdRequestParams?,
        adStateListener: AdStateListener?
    ) {
        // Exceptions thrown by onReady itself are not caught here.
        var player: YvpPlayer? = null
        // The specific catches must come before the generic Exception one; otherwise every failure
        // would be reported as CANNOT_CREATE_PLAYER.
        try {
            player = createPlayer(videoInfo, playerParams, stateListener, adRequestParams, adStateListener)
        } catch (e: YvpPlayer.InvalidReasonException) {
            // Each reason is logged and sent to onError in list order; an empty list yields
            // neither onError nor onReady.
            e.invalidReasons.forEach { error ->
                val yvpError = YvpError.withException(error, e)
                logError(playerParams.eiCookie, playerParams.accessToken, videoInfo.requestParams.domain, playerParams.serviceKey, videoInfo.requestParams.contentId, yvpError)
                resultListener.onError(yvpError)
            }
        } catch (e: YvpPlayer.EmptyVideoSetException) {
            // YvpPlayer throws this both when the video has no files and when no file fits the max
            // bitrate.
            val yvpError = YvpError.withException(YvpError.INVALID_PLAYLIST_URL, e)
            logError(playerParams.eiCookie, playerParams.accessToken, videoInfo.requestParams.domain, playerParams.serviceKey, videoInfo.requestParams.contentId, yvpError)
            resultListener.onError(yvpError)
        } catch (e: Exception) {
            // Also receives PreparePlayerException when the requested prepare fails.
            val yvpError = YvpError.withException(YvpError.CANNOT_CREATE_PLAYER, e)
            logError(playerParams.eiCookie, playerParams.accessToken, videoInfo.requestParams.domain, playerParams.serviceKey, videoInfo.requestParams.contentId, yvpError)
            resultListener.onError(yvpError)
        }
        // player stays null after any catch, so onReady runs only when construction succeeded.
        if (player != null) {
            resultListener.onReady(player)
        }
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun createErrorLogger(context: Context, eiCookie: String?, accessToken: String?, domain: String, serviceKey: String): ErrorLogger {
        val logger = ErrorLogger(context, eiCookie, accessToken, domain, serviceKey)
        logger.setListener(null)
        return logger
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun logError(eiCookie: String?, accessToken: String?, domain: String, serviceKey: String, contentId: String, yvpError: YvpError) {
        val errorLogger = createErrorLogger(context, eiCookie, accessToken, domain, serviceKey)
        errorLogger.logError(
            contentId,
            yvpError.code,
            yvpError.detail
        )
    }
}
