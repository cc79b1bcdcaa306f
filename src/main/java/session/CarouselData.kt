package session

import android.content.Context
import android.os.SystemClock
import android.util.Log
import jp.co.weltalin.android.voice.ui.VoiceConfig

/**
 * One voice screen session: start() opens it, finish() closes it, and each event in between is
 * logged with the milliseconds since start.
 */
class CarouselData(context: Context, private val config: VoiceConfig) {
    private var startedAt = 0L

    private fun log(event: String) {
        Log.d(TAG, "$event +${SystemClock.elapsedRealtime() - startedAt}ms")
    }

    fun start() {
        startedAt = SystemClock.elapsedRealtime()
        log("start")
    }

    fun finish() = log("finish")
    fun onReady() = log("ready")
    fun onStarted() = log("started")
    fun onError() = log("error")
    fun onStop() = log("stop")
    fun onSpeechEnd() = log("speechEnd")
    fun onSpeechEndShown() = log("speechEndShown")
    fun onResultReceived() = log("resultReceived")
    fun onResultShown() = log("resultShown")

    companion object {
        private const val TAG = "VoiceSession"
    }
}
