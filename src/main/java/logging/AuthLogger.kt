package logging

import android.util.Log

/**
 * Log output of the sign-in and token code, one method per level; `log` and `d` write debug entries.
 */
object AuthLogger {
    @JvmStatic @JvmOverloads
    fun debug(tag: String?, message: String?, t: Throwable? = null) {
        Log.d(tag, message.orEmpty(), t)
    }

    @JvmStatic @JvmOverloads
    fun info(tag: String?, message: String?, t: Throwable? = null) {
        Log.i(tag, message.orEmpty(), t)
    }

    @JvmStatic @JvmOverloads
    fun warn(tag: String?, message: String?, t: Throwable? = null) {
        Log.w(tag, message.orEmpty(), t)
    }

    @JvmStatic @JvmOverloads
    fun error(tag: String?, message: String?, t: Throwable? = null) {
        Log.e(tag, message.orEmpty(), t)
    }

    @JvmStatic
    fun log(tag: String?, message: String?) {
        debug(tag, message)
    }

    @JvmStatic
    fun d(tag: String?, message: String?) {
        debug(tag, message)
    }
}
