/*
 * Reports whether the list setting is in text-only mode, both as a top-level function and through
 * a JvmStatic object method that forwards to it.
 */
package app.notification.settings

import app.context.ContextUtils
import jp.co.weltalin.android.news.libs.settings.model.ListSettings

// list mode 2 means text-only display
fun showOnlyText(): Boolean =
    ListSettings(ContextUtils.getAppContext()).listMode == 2

object DisplayOptions {
    @JvmStatic
    fun showOnlyText(): Boolean = app.notification.settings.showOnlyText()
}
