/*
 * Waits two seconds, then sends a priority-0 ON_RESUME request to the ACookieManager. If the
 * caller is cancelled during the wait, nothing is sent.
 */
package app.events

import android.content.Context
import app.acookie.ACookieManager
import app.cookie.RequestQueueElement
import app.cookie.mode.CookieMode
import kotlinx.coroutines.delay

internal suspend fun delayedResumeEvent(eventSink: ACookieManager, context: Context) {
    delay(2000)
    val request = RequestQueueElement(context, CookieMode.ON_RESUME, priority = 0)
    eventSink.requestAcookie(request)
}
