/*
 * Sends analytics for the prefecture screen. initialize passes "pref" to
 * LoginTracker.trackLoginOk. logPageView and logLoginClick report through the YjTrendLogger given
 * to setTracker, and both do nothing while it is null.
 */
package jp.co.weltalin.android.news.v2.app.prefecture

import android.content.Context
import analytics.LinkLogger
import analytics.YjTrendLogger
import app.context.ContextUtils
import jp.co.weltalin.android.customlog.CustomLogList
import jp.co.weltalin.android.customlog.CustomLogMap
import app.analytics2.LoginTracker

class PrefectureTracker(private val contentType: String) {
    private var tracker: YjTrendLogger? = null
    var screenName: String = ""

    fun initialize(context: Context = ContextUtils.getAppContext()) {
        LoginTracker.trackLoginOk(context, "pref")
    }

    fun logLoginClick() {
        tracker?.apply {
            sendClickLog("noart", "login")
        }
    }

    fun logPageView() {
        // Declares the single login link in the "noart" area, the same pair that logLoginClick
        // reports.
        val linkData = CustomLogList<CustomLogMap>().apply {
            add(LinkLogger("noart").addLinks("login").get())
        }

        tracker?.apply {
            startLogging()

            setContentType(contentType)
            setPageType("list")
            setVtGripId("list")
            // screenName is read at call time, so set it before calling logPageView.
            setCategoryPath(screenName)
            setLinkData(linkData)

            sendView()
        }
    }

    fun setTracker(sender: YjTrendLogger?) {
        tracker = sender
    }

    companion object
}
