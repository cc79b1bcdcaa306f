/*
 * Bundles an Android Context with a CookieMode and an integer priority.
 */
package app.cookie

import android.content.Context
import app.cookie.mode.CookieMode

data class RequestQueueElement(
    val context: Context,
    val mode: CookieMode,
    val priority: Int
)
