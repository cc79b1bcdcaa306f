/*
 * Wraps a module ListLogger for the eco list and logs clicks and items only while the logger
 * exposes a sender. flush calls start on that logger.
 */
package app.top.list

import analytics.EventData
import jp.co.weltalin.android.news.v2.app.customlogger.module.ListLogger
import jp.co.weltalin.android.news.v2.domain.SpotItem
import jp.co.weltalin.android.news.v2.domain.Timeline

class EcoLogger {

    val name = "eco"

    private val logger = ListLogger(name)

    val sender get() = logger.sender

    fun flush() {
        logger.start()
    }

    fun logData(data: EventData) {
        logger.onPageData(data)
    }

    fun logItem(item: Any) {
        sender ?: return

        logger.logClick(item)
    }

    fun logList(list: List<Any>, miffy: Timeline.Miffy?) {
        // While there is no sender, a list whose first element is a SpotItem is still passed to
        // logSpotItems. Every other list is dropped until a sender exists.
        if (sender == null && list.isNotEmpty() && list[0] is SpotItem) {
            logger.logSpotItems(list as List<SpotItem>)
        }

        sender ?: return
        if (list.isEmpty()) return

        logger.logItems(list, miffy)
    }

    fun logIndex(index: Int) {
        logger.logScroll(index)
    }
}
