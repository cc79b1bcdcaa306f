/*
 * Static wrapper over CustomLogAnalytics: each method forwards exactly one or two calls, and
 * @JvmStatic lets Java callers reach them without the object instance. Session start and end, and
 * push entry, have separate plain and push variants that callers must pair.
 */
package analytics

import android.app.Activity
import android.net.Uri
import jp.co.weltalin.android.customlog.CustomLogAnalytics
import jp.co.weltalin.android.news.libs.tools.SchemeUtil

object AnalyticsTracker {

    @JvmStatic
    fun countWidget(type: String, appWidgetIds: IntArray) {
        CustomLogAnalytics.countWidgetUser(type, appWidgetIds)
    }

    @JvmStatic
    fun trackReferer(referer: String) {
        // The flow source is web when SchemeUtil.isHttpScheme accepts the scheme and app
        // otherwise. In both cases the full referer string is then stored as session data.
        val ref = Uri.parse(referer) ?: return
        if (SchemeUtil.isHttpScheme(ref.scheme)) {
            CustomLogAnalytics.sessionFlowFrom("web")
        } else {
            CustomLogAnalytics.sessionFlowFrom("app")
        }
        CustomLogAnalytics.setSessionData("referer", referer)
    }

    @JvmStatic
    fun trackPush() {
        CustomLogAnalytics.sessionFlowFrom("push")
    }

    @JvmStatic
    fun startSession(activity: Activity) {
        CustomLogAnalytics.sessionActive(activity)
    }

    @JvmStatic
    fun startPushSession(activity: Activity) {
        CustomLogAnalytics.sessionActivePush(activity)
    }

    @JvmStatic
    fun endSession(activity: Activity) {
        CustomLogAnalytics.sessionInactive(activity)
    }

    @JvmStatic
    fun endPushSession(activity: Activity) {
        CustomLogAnalytics.sessionInactivePush(activity)
    }
}
