package tracking

import jp.co.weltalin.android.customlog.CustomLogger

/**
 * Sends named events with their parameters to the custom log under one space id.
 */
class EventTracker(private val spaceId: String) {

    fun logEvent(eventName: String, params: Map<String, String>) {
        val logger = CustomLogger.getInstance()
        logger.add("event", linkedMapOf(
            "space_id" to spaceId,
            "hierarchy_id" to logger.hierarchyId,
            "page" to "",
            "event" to eventName,
            "data" to HashMap(params),
        ))
    }
}
