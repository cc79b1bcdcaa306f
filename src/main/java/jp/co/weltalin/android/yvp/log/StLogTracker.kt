/*
 * Sends periodic playback logs through a LogSender. Each record carries a session ID, device and
 * bandwidth values, service data and the play position. tick drives the process: the first call
 * creates a session ID and sends at once, and later calls send when intervalMillis has passed
 * since lastSendTime. reportPlayback sends one final record, then reset clears the session so that
 * the next tick starts a new one. A failure to create a session ID is reported through ErrorLogger
 * on the main thread.
 */
package jp.co.weltalin.android.yvp.log

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.annotation.VisibleForTesting
import java.util.concurrent.TimeUnit
import jp.co.weltalin.android.yvp.connection.BandWidth
import jp.co.weltalin.android.yvp.error.YvpError
import jp.co.weltalin.android.yvp.videoinfo.YvpVideoInfo
import yvp.log.ErrorLogger

class StLogTracker(
    private val context: Context,
    private val stlogData: YvpVideoInfo.StlogData,
    private val eiCookie: String?,
    private val accessToken: String?,
    private val serviceKey: String,
    private var screenName: String?,
    private val domain: String,
    private val contentId: String
) {
    private val deviceType = "and"
    private val sizeType = "M"
    private val intervalMillis = 10000L
    /**
     * Compared against the updateTime values given to tick, so it uses the same clock as those
     * values.
     */
    private var lastSendTime = 0L
    private var sessionId: String? = null
    private var logSender = LogSender(context, eiCookie, accessToken)

    @VisibleForTesting
    internal fun buildParams(updateTime: Long, playPosition: Int): Map<String, String>? {
        // Without a session this returns null and sendPlaybackLog sends nothing, for example when
        // reportPlayback is called before any tick or right after reset.
        val sessionId = this.sessionId ?: return null
        return mutableMapOf<String, String>().apply {
            put("sid", sessionId)
            put("dev", deviceType)
            put("bw", BandWidth.current(context).toString())
            put("service_key", serviceKey)
            screenName?.let { put("screen_name", it) }
            // Milliseconds are truncated to whole seconds, so 12345 becomes "12".
            put("str_sec", TimeUnit.MILLISECONDS.toSeconds(updateTime).toInt().toString())
            put("ssize", sizeType)
            put("domain", domain)
            put("str_pos", playPosition.toString())
            // The stlogData entries are added last, so any of them with a key used above overwrite
            // that value.
            putAll(stlogData.dataList)
        }
    }

    @VisibleForTesting
    internal fun createSessionId(): String {
        // On failure, the error is posted and an empty string is returned. Because that is
        // non-null, tick treats the session as started and does not retry.
        return try {
            SessionIdGenerator.generateId(contentId)
        } catch (e: Exception) {
            reportError(YvpError.withException(YvpError.CANNOT_CREATE_SESSIONID, e))
            ""
        }
    }

    @VisibleForTesting
    internal fun createLogger(): ErrorLogger {
        return ErrorLogger(context, eiCookie, accessToken, domain, serviceKey).apply {
            // The listener comes from logSender, whose getListener returns null.
            setListener(logSender.getListener())
        }
    }

    @VisibleForTesting
    internal fun createErrorTask(logger: ErrorLogger, yvpError: YvpError): Runnable =
        Runnable { logger.logError(contentId, yvpError.code, yvpError.detail) }

    @VisibleForTesting
    internal fun reset() {
        lastSendTime = 0L
        sessionId = null
    }

    @VisibleForTesting
    internal fun sendPlaybackLog(updateTime: Long, playPosition: Int) {
        val params = buildParams(updateTime, playPosition) ?: return
        logSender.send(stlogData.token, stlogData.project, stlogData.dataSet, params, OnLogListener.LogType.ST_LOG)
    }

    @VisibleForTesting
    internal fun reportError(yvpError: YvpError) {
        val logger = createLogger()
        // The task is posted to the main looper, so logging runs on the main thread whichever
        // thread called this.
        Handler(Looper.getMainLooper()).post(createErrorTask(logger, yvpError))
    }

    fun reportPlayback(updateTime: Long, playPosition: Int) {
        sendPlaybackLog(updateTime, playPosition)
        // Clearing sessionId and lastSendTime after the send means the next tick creates a fresh
        // session ID.
        reset()
    }

    fun setListener(listener: OnLogListener?) {
        logSender.setListener(listener)
    }

    fun setScreenName(screenName: String?) {
        // The new name applies only to records built after this call.
        this.screenName = screenName
    }

    // Starts a session on the first tick, then sends once intervalMillis has passed since the last send.
    fun tick(updateTime: Long, playPosition: Int) {
        // remaining equals lastSendTime + intervalMillis − updateTime. The first send does not set
        // lastSendTime, so it stays 0. A tick at 9000 gives 1000, so nothing is sent. A tick at
        // 10000 gives 0, so a record is sent and lastSendTime becomes 10000, and the next send
        // comes at 20000 or later.
        val remaining = lastSendTime - updateTime + intervalMillis
        if (sessionId == null) {
            sessionId = createSessionId()
            sendPlaybackLog(updateTime, playPosition)
        } else if (remaining <= 0) {
            sendPlaybackLog(updateTime, playPosition)
            lastSendTime = updateTime
        }
    }
}
