/*
 * Packages a LOGOUT cookie request as a no-argument function. Each invocation launches a
 * GlobalScope coroutine that sends a priority-1 request to the ACookieManager and returns
 * immediately.
 */
package app.events

import android.content.Context
import app.acookie.ACookieManager
import app.cookie.RequestQueueElement
import app.cookie.mode.CookieMode
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class LogoutLauncher(
    private val eventSink: ACookieManager,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        GlobalScope.launch {
            val request = RequestQueueElement(context, CookieMode.LOGOUT, priority = 1)
            eventSink.requestAcookie(request)
        }
    }
}
