package app.ad.event

class ErrorEvent(
    eventType: Int,
    eventId: String,
    keyName: String?,
    errorCode: Int,
    message: String
) : AdEvent(eventType, eventId, keyName) {

    // エラーコード
    var errorCode = 0
    var message: String

    /**
     * Runs after AdEvent's init, so the base fields are already set.
     */
    init {
        this.errorCode = errorCode
        this.message = message
    }


}
