/*
 * Keeps a process-wide paused flag for WebView timers, guarded by the object's lock; resumeTimers
 * consults the flag but leaves it set.
 */
package app.ads

import android.webkit.WebView

object TimerManager {
    private var timersPaused = false

    @JvmStatic
    @Synchronized
    fun resumeTimers(webView: WebView?) {
        if (timersPaused && webView != null) {
            webView.resumeTimers()
        }
    }

    @get:Synchronized
    val isTimersPaused: Boolean
        get() = timersPaused

    @Synchronized
    fun setTimersPaused(timersPaused: Boolean) {
        this.timersPaused = timersPaused
    }
}
