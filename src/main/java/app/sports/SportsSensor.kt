package app.sports

import analytics.LinkLogger
import analytics.YjTrendLogger
import jp.co.weltalin.android.customlog.CustomLogList
import jp.co.weltalin.android.customlog.CustomLogMap
import jp.co.weltalin.android.news.v2.domain.SportsUtility

/**
 * Logs the sports module of a list. The module is kept by logSport and sent by logAll once a
 * sender is bound; without a sender nothing is sent.
 */
class SportsSensor(private val contentType: String) {
    private var sports: SportsUtility? = null

    private var sender: YjTrendLogger? = null

    fun setSender(sender: YjTrendLogger?) {
        this.sender = sender
    }

    /**
     * Keeps the latest sports module; logAll sends it.
     */
    fun logSport(sports: SportsUtility) {
        this.sports = sports
    }

    /**
     * A tap on the sports module. Dropped while no sender is bound.
     */
    fun logSummary() {
        sender?.sendClickLog(MODULE, LINK_SUMMARY, 1)
    }

    /**
     * Sends the view log of the kept module. Nothing is sent without a module or a sender.
     */
    fun logAll() {
        val target = sender ?: return
        if (sports == null) {
            return
        }

        val linkLogger = LinkLogger(MODULE)
        linkLogger.addLinkWithPosition(LINK_SUMMARY, 1)
        val linkData = CustomLogList<CustomLogMap>()
        linkData.add(linkLogger.get())

        target.startLogging()
            .setPageType("list")
            .setContentType(contentType)
            .setLinkData(linkData)
            .sendView()
    }

    companion object {
        private const val MODULE = "sports"
        private const val LINK_SUMMARY = "summary"
    }
}
