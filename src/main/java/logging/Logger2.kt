package logging

/**
 * Logging contract; error entries carry the exception alongside the message.
 */
interface Logger2 {
    fun logError(
        message: String,
        e: Exception,
    )

    fun logDebug(message: String)

    fun logInfo(message: String)
}
