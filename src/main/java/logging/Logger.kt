/*
 * Defines an instance logging contract plus static helpers that write straight to
 * android.util.Log. Every static helper turns a null message into an empty string and passes the
 * tag through unchanged, and each alias ends in a level helper: the debug names reach Log.d, and
 * the error names reach Log.e.
 */
package logging

import android.util.Log

/**
 * Logging contract; error entries carry the exception alongside the message.
 */
interface Logger {
    fun logError(
        message: String,
        e: Exception,
    )

    fun logDebug(message: String)

    fun logInfo(message: String)

    /**
     * Static log output for SDK code that logs without a logger instance; one-argument forms use
     * [DEFAULT_TAG].
     */
    companion object {
        private const val DEFAULT_TAG = "Logger"

        // log and debug make the same Log.d call; only errorWithCause and its alias logException
        // pass a throwable on to Log.
        @JvmStatic fun log(tag: String?, message: String?) { Log.d(tag, message.orEmpty()) }
        @JvmStatic fun log(message: String?) { log(DEFAULT_TAG, message) }
        @JvmStatic fun debug(tag: String?, message: String?) { Log.d(tag, message.orEmpty()) }
        @JvmStatic fun debug(message: String?) { debug(DEFAULT_TAG, message) }
        @JvmStatic fun info(tag: String?, message: String?) { Log.i(tag, message.orEmpty()) }
        @JvmStatic fun warn(tag: String?, message: String?) { Log.w(tag, message.orEmpty()) }
        @JvmStatic fun error(tag: String?, message: String?) { Log.e(tag, message.orEmpty()) }
        @JvmStatic fun errorWithCause(tag: String?, message: String?, cause: Throwable?) { Log.e(tag, message.orEmpty(), cause) }
        // These aliases only delegate, so changing a level helper changes what they write too.
        @JvmStatic fun logDebug(tag: String?, message: String?) { debug(tag, message) }
        @JvmStatic fun logWarning(tag: String?, message: String?) { warn(tag, message) }
        @JvmStatic fun logError(tag: String?, message: String?) { error(tag, message) }
        @JvmStatic fun logException(tag: String?, message: String?, cause: Throwable?) { errorWithCause(tag, message, cause) }
        @JvmStatic fun logFailure(message: String?) { error(DEFAULT_TAG, message) }
        @JvmStatic fun D(message: String?) { debug(DEFAULT_TAG, message) }
        @JvmStatic fun I(message: String?) { info(DEFAULT_TAG, message) }
    }
}
