/*
 * Stores the tutorial's one-time flag and sends permission dialog events under the name perm_dlg.
 */
package jp.co.weltalin.android.news.v2.app.tutorial.notification

import android.content.Context
import app.context.ContextUtils
import androidx.lifecycle.ViewModel
import java.util.HashMap
import jp.co.weltalin.android.customlog.CustomLogSender
import jp.co.weltalin.android.news.libs.tools.OnceTimeChecker

class NotificationTutorialViewModel @JvmOverloads constructor(
    private val sender: CustomLogSender = CustomLogSender(ContextUtils.getAppContext(), "YOUR_SPACE_ID")
): ViewModel() {

    fun markNotificationShown(context: Context) {
        // Uses the same key that NotificationTutorialFragment.shouldShow checks.
        OnceTimeChecker.markDone(context, "show_tutorial_notification")
    }

    /**
     * Null means the dialog was shown (action view); true or false means a choice (action click).
     * Example: false sends type push, action click, accept 0.
     */
    fun logPermissionResult(isAccepted: Boolean? = null) {
        val data = HashMap<String, String>().apply {
            put("type", "push")
            if (isAccepted != null) {
                put("action", "click")
                put("accept", if (isAccepted) "1" else "0")
            } else {
                put("action", "view")
            }
        }
        sender.logEvent("perm_dlg", data)
    }
}
