/*
 * Holds one process-wide Logger, initialised to a no-op NullLogger.
 */
package logging

object LoggerHolder {
    private var logger: Logger = NullLogger()

    fun getLogger(): Logger = logger

    val instance: LoggerHolder get() = this
}
