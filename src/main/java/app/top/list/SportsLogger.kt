/*
 * Logs the sports list through a module ListLogger and a SportsSensor: SportsUtility entries go to
 * the sensor, and all other items go to the list logger. Before the list logger exposes a sender,
 * only a leading sports entry or a spot list is recorded. flush starts the logger and, if a sender
 * then exists, gives it to the sensor and logs everything the sensor holds.
 */
package app.top.list

import analytics.EventData
import app.sports.SportsSensor
import jp.co.weltalin.android.news.v2.app.customlogger.module.ListLogger
import jp.co.weltalin.android.news.v2.domain.SportsUtility
import jp.co.weltalin.android.news.v2.domain.SpotItem
import jp.co.weltalin.android.news.v2.domain.Timeline

class SportsLogger {
    val name = "spo"

    private val logger = ListLogger(name)

    private val sportsSensor = SportsSensor(name)

    val sender get() = logger.sender

    fun flush() {
        logger.start()

        sender?.also {
            sportsSensor.setSender(it)
            sportsSensor.logAll()
        }
    }

    fun logData(data: EventData) {
        logger.onPageData(data)
    }

    fun logItem(item: Any) {
        sender ?: return

        // A SportsUtility tap logs the sensor's summary instead of a list click.
        if (item is SportsUtility) {
            sportsSensor.logSummary()
        } else {
            logger.logClick(item)
        }
    }

    fun logList(list: List<Any>, miffy: Timeline.Miffy?) {
        if (sender == null && list.isNotEmpty()) {
            when(list[0]) {
                is SportsUtility -> {
                    sportsSensor.logSport(list[0] as SportsUtility)
                }
                is SpotItem -> {
                    logger.logSpotItems(list as List<SpotItem>)
                }
            }
        }

        sender ?: return
        if (list.isEmpty()) return

        // Only the first element is passed to logSport, even when the list holds more sports
        // entries.
        if (list[0] is SportsUtility) {
            sportsSensor.logSport(list[0] as SportsUtility)
            sportsSensor.logAll()
        } else {
            logger.logItems(list, miffy)
        }
    }

    fun logIndex(index: Int) {
        logger.logScroll(index)
    }
}
