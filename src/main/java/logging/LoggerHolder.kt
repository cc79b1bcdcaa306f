package logging

object LoggerHolder {
    /**
     * Starts as a logger that drops output, so getLogger never returns null.
     */
    private var logger: Logger2 = NullLogger()

    fun getLogger(): Logger2 = logger

    val instance: LoggerHolder get() = this
}
