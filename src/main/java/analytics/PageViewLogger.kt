package analytics

import app.context.ContextUtils
import jp.co.weltalin.android.customlog.CustomLogList
import jp.co.weltalin.android.customlog.CustomLogMap
import jp.co.weltalin.android.customlog.CustomLogSender

/**
 * Sends one page-view log for the page space [hierarchyId]; the page name is the "screen_name"
 * parameter, and all parameters go along as the log's data.
 */
object PageViewLogger {

    @JvmStatic
    fun sendPageView(params: Map<String, String?>, hierarchyId: String) {
        CustomLogSender(ContextUtils.getAppContext(), hierarchyId = hierarchyId)
            .logView(params["screen_name"], CustomLogList<CustomLogMap>(), HashMap(params))
    }
}
