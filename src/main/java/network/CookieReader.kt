/*
 * Fetches a cookie value through reflection, so the source class need not be present at compile
 * time. readCookie chains loadCookieClass and findValueMethod, invokes the method found and turns
 * any failure into null.
 */
package network

import androidx.annotation.VisibleForTesting
import java.lang.reflect.Method

class CookieReader {
    private var className: String = "jp.co.weltalin.android.ads.acookie.YJACookieLibrary"
    private val methodName: String = "getValue"

    fun readCookie(): String? =
        try {
            val aCookieClass = loadCookieClass()
            val method = findValueMethod(aCookieClass)
            // The null receiver means the method must be static; a null return value also gives
            // null.
            method.invoke(null)?.toString()
        } catch (e: Exception) {
            null
        }

    @VisibleForTesting()
    @Throws(ClassNotFoundException::class, ExceptionInInitializerError::class, LinkageError::class)
    fun loadCookieClass(): Class<*> = Class.forName(className)

    @VisibleForTesting()
    @Throws(NoSuchMethodException::class, NullPointerException::class, SecurityException::class)
    fun findValueMethod(aCookieClass: Class<*>): Method = aCookieClass.getMethod(methodName)
}
