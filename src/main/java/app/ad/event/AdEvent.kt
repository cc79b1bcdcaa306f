package app.ad.event

/**
 * Base event record holding a numeric type, an ID and an optional key name, all mutable.
 */
open class AdEvent(
    eventType: Int, eventId: String, keyName: String?
) {
    // イベントタイプ
    var eventType = 0
    var eventId: String? = null
    var keyName: String? = null

    init {
        this.eventType = eventType
        this.eventId = eventId
        this.keyName = keyName
    }

}
