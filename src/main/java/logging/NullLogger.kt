/*
 * Implements Logger with empty bodies, so error, debug and info messages are silently dropped.
 */
package logging

class NullLogger : Logger {
    override fun logError(
        message: String,
        e: Exception,
    ) {
    }

    override fun logDebug(message: String) {
    }

    override fun logInfo(message: String) {
    }
}
