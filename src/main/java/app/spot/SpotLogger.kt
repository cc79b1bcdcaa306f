/*
 * Sends logs for a list of spots through a YjTrendLogger. The spot list, area code and sender are
 * each stored by their setters, and must be set before sendSpotList runs. sendSpotList builds one
 * link entry per spot, sets up the sender with the list page fields, and then sends a view.
 * Without a sender, every send method does nothing.
 */
package app.spot

import analytics.LinkLogger
import analytics.YjTrendLogger
import android.text.TextUtils
import jp.co.weltalin.android.customlog.CustomLogList
import jp.co.weltalin.android.customlog.CustomLogMap
import jp.co.weltalin.android.news.libs.spot.data.SpotData
import jp.co.weltalin.android.news.libs.tools.RennoZo

class SpotLogger(private val contentType: String, private val uiidType: String? = null, private val mTestId: String = "") {
    private var spots: List<SpotData>? = null

    private var areaCode = ""

    private var sender: YjTrendLogger? = null

    init {
        // An empty content type is reported here at construction, not later when a log is sent.
        if (TextUtils.isEmpty(contentType)) {
            RennoZo.error(SpotLogger::class.java.simpleName, "Error! ContentType is empty.")
        }
    }

    fun sendSpotClick(position: Int) {
        // Positions come in zero-based and are sent one-based, so index 0 becomes 1, the same
        // numbering sendSpotList uses.
        sender?.sendClickLog("spot", "spot", position + 1)
    }

    fun sendEvent(eventName: String, data: HashMap<String, String>) {
        sender?.logEvent(eventName, data)
    }

    fun sendSpotList() {
        // A null or empty list, or a missing sender, means nothing is logged.
        if (spots == null || spots!!.isEmpty() || sender == null) {
            return
        }

        val linkLogger = LinkLogger("spot")
        // Each spot becomes one link entry, numbered from 1 by its index. Spots with deepLinkData
        // are added as deep links and the others as links with params.
        spots?.forEachIndexed { index, spotData ->
            if (spotData.deepLinkData != null) {
                linkLogger.addDeepLink("spot", index + 1)
            } else {
                linkLogger.addLinkWithParams("spot", index + 1)
            }
        }

        // The one LinkLogger result is wrapped in a one-element list because setLinkData takes a
        // list.
        val linkLoggerData = CustomLogList<CustomLogMap>()
        linkLoggerData.add(linkLogger.get())

        // startLogging runs before the page fields are set, and sendView runs last, after all of
        // them.
        sender?.let {
            it.startLogging()
            it.setPageType("list")
            it.setContentType(contentType)
            it.setUiId(uiidType)
            it.setLinkData(linkLoggerData)
            it.setMTestId(mTestId)
        }
        // The area code defaults to an empty string, so the category path is skipped unless
        // setAreaCode was given text.
        if (!TextUtils.isEmpty(areaCode)) {
            sender?.setCategoryPath(areaCode)
        }
        sender?.sendView()
    }

    fun setAreaCode(areaCode: String) {
        this.areaCode = areaCode
    }

    /**
     * Passing null or an empty list makes the next sendSpotList do nothing.
     */
    fun setSpots(spots: List<SpotData>?) {
        this.spots = spots
    }

    fun setSender(sender: YjTrendLogger?) {
        this.sender = sender
    }

    companion object
}
