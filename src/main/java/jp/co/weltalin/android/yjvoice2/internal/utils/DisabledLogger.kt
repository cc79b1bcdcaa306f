/*
 * Provides a logger whose isEnabled is fixed to false, so log and logThrowable return at once and
 * print nothing.
 */
package jp.co.weltalin.android.yjvoice2.internal.utils

object DisabledLogger: Yjvoice2Logger {
    override fun logThrowable(t: Throwable) {
        if (!isEnabled()) {
            return
        }
        t.printStackTrace()
    }

    override fun log(message: Any) {
        if (!isEnabled()) {
            return
        }
        getCallerLocation()
        message.toString()
    }

    /**
     * このロガーは常に無効
     */
    override fun isEnabled(): Boolean {
        return false
    }

    /**
     * Finds the last stack frame whose class is this object and formats the frame after it, the
     * caller, as method(File:line); returns an empty string when no such frame exists.
     */
    fun getCallerLocation(): String {
        val stacks = Thread.currentThread().stackTrace
        val loggerIndex = stacks.map { s -> s.className }
            .mapIndexed { index, s -> if(s == DisabledLogger::class.java.name) index else null }
            .filterNotNull()
            .lastOrNull()
        val caller = if(loggerIndex != null) stacks.getOrNull(loggerIndex + 1) else null
        if(caller == null) return ""
        return caller.methodName + "(" + caller.fileName + ":" + caller.lineNumber + ")"
    }
}
