/*
 * Logs every message under one fixed tag and returns Log's result. debug, info, verbose and trace
 * write only after setEnabled(true) and otherwise return -1 without logging, while error, warn,
 * notice and fail always write.
 */
package yjad.util

import android.util.Log

object AdLogger {
    /**
     * Starts false, so only the always-on levels log until enabling.
     */
    private var enabled: Boolean = false

    fun setEnabled(value: Boolean) {
        enabled = value
    }

    @JvmStatic
    fun debug(msg: String, tr: Throwable? = null): Int {
        return if (enabled) Log.d("YJAdSDK", msg, tr) else -1
    }

    @JvmStatic
    fun error(msg: String, tr: Throwable? = null): Int {
        return Log.e("YJAdSDK", msg, tr)
    }

    @JvmStatic
    fun info(msg: String, tr: Throwable? = null): Int {
        return if (enabled) Log.i("YJAdSDK", msg, tr) else -1
    }

    @JvmStatic
    fun warn(msg: String, tr: Throwable? = null): Int {
        return Log.w("YJAdSDK", msg, tr)
    }

    @JvmStatic
    fun verbose(msg: String?, tr: Throwable? = null): Int {
        // A null message is logged as an empty string.
        return if (enabled) Log.v("YJAdSDK", msg.orEmpty(), tr) else -1
    }

    @JvmStatic
    fun trace(msg: String?, tr: Throwable? = null): Int {
        return if (enabled) Log.d("YJAdSDK", msg.orEmpty(), tr) else -1
    }

    @JvmStatic
    fun notice(msg: String?, tr: Throwable? = null): Int {
        return Log.w("YJAdSDK", msg.orEmpty(), tr)
    }

    @JvmStatic
    fun fail(msg: String?, tr: Throwable? = null): Int {
        return Log.e("YJAdSDK", msg.orEmpty(), tr)
    }
}
