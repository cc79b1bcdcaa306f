/*
 * Sends the view and click logs for the no-area list through an injected YjTrendLogger. Until
 * setLogSender supplies a logger, the safe calls skip every send. Call setAreaCode before sendList
 * so that the view carries the right category path.
 */
package jp.co.weltalin.android.news.v2.app.prefecture

import analytics.LinkLogger
import analytics.YjTrendLogger
import jp.co.weltalin.android.customlog.CustomLogList
import jp.co.weltalin.android.customlog.CustomLogMap

class NoAreaLogSender(private val contentType: String) {

    private var logSender: YjTrendLogger? = null
    private var areaCode = "00"

    fun sendLocSet() {
        logSender?.sendClickLog("noart", "loc_set")
    }

    fun sendHereSet() {
        logSender?.sendClickLog("noart", "here_set")
    }

    fun sendList() {
        val logData = CustomLogList<CustomLogMap>()
        // One link group lists both targets, matching the two click logs that sendLocSet and
        // sendHereSet report.
        logData.add(LinkLogger("noart").addLinks("loc_set").addLinks("here_set").get())

        logSender?.startLogging()
        logSender?.setContentType(contentType)
        logSender?.setPageType("list")
        logSender?.setVtGripId("list")
        logSender?.setCategoryPath(areaCode)
        logSender?.setLinkData(logData)
        logSender?.sendView()
    }

    fun setAreaCode(areaCode: String) {
        this.areaCode = areaCode
    }

    fun setLogSender(sender: YjTrendLogger?) {
        logSender = sender
    }

    companion object
}
