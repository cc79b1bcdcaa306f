/*
 * Logging contract: log a throwable, log any message, and report whether logging is active.
 */
package jp.co.weltalin.android.yjvoice2.internal.utils

interface Yjvoice2Logger {
    fun logThrowable(t: Throwable)
    fun log(message: Any)
    fun isEnabled(): Boolean
}
