/*
 * Sends analytics events to a logging library that is reached only through reflection, so this
 * class works whether or not those classes are present. The init block resolves the CustomLogger
 * singleton, its isStarted method and CustomLogSender.logEvent once. Each public log call builds a
 * parameter map through buildParams and hands it to sendLog, which checks isStarted on every call
 * and creates the sender lazily, keeping it in customLogSender. Every reflective failure is logged
 * and swallowed, so an absent or broken library turns every call into a no-op.
 */
package app.analytics

import android.content.Context
import androidx.annotation.Size
import logging.AuthLogger
import app.network.NetworkUtils
import java.lang.reflect.Method
import jp.co.weltalin.cybevio.core.ult.UiOperation

class CustomLogTracker(
    context: Context,
    private val clientId: String?
) {

    /**
     * Wraps each reflective step so that any failure is logged under TAG and reported as null
     * instead of thrown. This includes LinkageError, which is an Error and not an Exception.
     */
    private class ReflectionHelper {

        fun loadClass(className: String): Class<*>? {
            var clazz: Class<*>? = null
            try {
                clazz = Class.forName(className)
            } catch (e: Exception) {
                AuthLogger.error(TAG, "Failed to get Class<*>: $className", e)
            } catch (e: LinkageError) {
                AuthLogger.error(TAG, "Failed to get Class<*>: $className", e)
            }
            return clazz
        }

        fun findMethod(cls: Class<*>, methodName: String, vararg params: Class<*>): Method? {
            var method: Method? = null
            try {
                method = cls.getMethod(methodName, *params)
            } catch (e: Exception) {
                AuthLogger.error(
                    TAG,
                    "Failed to get Method: " + cls.simpleName + "." + methodName,
                    e
                )
            } catch (e: LinkageError) {
                AuthLogger.error(
                    TAG,
                    "Failed to get Method: " + cls.simpleName + "." + methodName,
                    e
                )
            }
            return method
        }

        /**
         * A null result is ambiguous: it comes both from a method that returns null or void and
         * from a failed call.
         */
        fun invokeMethod(method: Method, instance: Any?, vararg params: Any?): Any? {
            var result: Any? = null
            try {
                result = method.invoke(instance, *params)
            } catch (e: Exception) {
                AuthLogger.error(
                    TAG,
                    "Failed to invoke Method: " + instance?.javaClass?.simpleName + "." + method.name,
                    e
                )
            } catch (e: LinkageError) {
                AuthLogger.error(
                    TAG,
                    "Failed to invoke Method: " + instance?.javaClass?.simpleName + "." + method.name,
                    e
                )
            }
            return result
        }
    }

    private val appContext: Context
    private val optType: String
    /**
     * This is null when the class cannot be loaded, and every lookup that depends on it is then
     * skipped and left null as well.
     */
    private val customLoggerClass: Class<*>?
    private val customLogger: Any?
    private val isStartedMethod: Method?
    private val customLogSenderClass: Class<*>?
    private val logEventMethod: Method?
    private var customLogSender: Any? = null

    init {
        appContext = context.applicationContext
        val reflectionHelper = ReflectionHelper()

        // CustomLogger
        customLoggerClass = reflectionHelper.loadClass("jp.co.weltalin.android.customlog.CustomLogger")
        val getInstanceMethod = if (customLoggerClass != null) reflectionHelper.findMethod(
            customLoggerClass, "getInstance"
        ) else null
        // getInstance is invoked with the class object as its receiver, which Method.invoke
        // ignores for a static method; the returned object, or null on any failure, becomes
        // customLogger.
        customLogger =
            if (customLoggerClass != null && getInstanceMethod != null) reflectionHelper.invokeMethod(
                getInstanceMethod,
                customLoggerClass
            ) else null

        // CustomLogger.isStarted
        isStartedMethod = if (customLoggerClass != null) reflectionHelper.findMethod(
            customLoggerClass,
            "isStarted"
        ) else null

        // CustomLogSender.logEvent
        customLogSenderClass =
            reflectionHelper.loadClass("jp.co.weltalin.android.customlog.CustomLogSender")
        // getMethod needs an exact match, so logEvent must declare (String, HashMap) parameters; a
        // declaration taking Map would not be found, and logging would stay disabled.
        logEventMethod = if (customLogSenderClass != null) reflectionHelper.findMethod(
            customLogSenderClass,
            "logEvent",
            String::class.java,
            HashMap::class.java
        ) else null

        // Tablet or smartphone
        optType =
            if (NetworkUtils.isTablet(context)) "tablet" else "smartphone"
    }

    /**
     * Creates the sender on first need through its public (Context) constructor, passing the
     * application context. On failure the field stays null, so the next call tries and logs again;
     * when customLogSenderClass is null, null is returned with no error logged.
     */
    private fun getCustomLogSender(): Any? {
        if (customLogSender == null) {
            try {
                AuthLogger.info(TAG, "CustomLogSender instantiation.")
                val constructor =
                    customLogSenderClass?.getConstructor(Context::class.java)
                customLogSender = constructor?.newInstance(appContext)
            } catch (e: Exception) {
                customLogSender = null
                AuthLogger.error(TAG, "CustomLogSender instantiation failed.", e)
            } catch (e: LinkageError) {
                customLogSender = null
                AuthLogger.error(TAG, "CustomLogSender does not exist.", e)
            }
        }
        return customLogSender
    }

    /**
     * Puts the four values under fixed keys, next to the service name, SDK version string, device
     * type and client id. id_cid is stored even when null, while id_done and id_extra are left out
     * when null. Example: logError("login", "timeout") gives id_act=login and id_stat=timeout,
     * with no id_done or id_extra key.
     */
    private fun buildParams(
        idAct: String,
        idStat: String,
        idDone: String?,
        idExtra: String?
    ): HashMap<String, String?> {
        val params = hashMapOf<String, String?>()
        params["service"] = "cybevio_sdk"
        params["sdk_ver"] = "7.2.3"
        params["opttype"] = optType
        params["id_cid"] = clientId
        params["id_act"] = idAct
        params["id_stat"] = idStat
        idDone?.let { params["id_done"] = it }
        idExtra?.let { params["id_extra"] = it }
        return params
    }

    /**
     * Sends only when customLogger, isStartedMethod and logEventMethod all resolved and isStarted
     * returns true at this moment; otherwise the event is dropped with nothing queued. The sender
     * is created only after isStarted passes, so nothing is instantiated while the logger is
     * stopped.
     */
    private fun sendLog(eventName: String, eventHashMap: HashMap<String, String?>) {
        if (customLogger != null && isStartedMethod != null && logEventMethod != null) {
            try {
                // A null or non-Boolean return fails the cast; that exception is caught below and
                // logged as a send failure.
                if (isStartedMethod.invoke(customLogger) as Boolean) {
                    val customLogSender = getCustomLogSender()
                    if (customLogSender != null) {
                        logEventMethod.invoke(customLogSender, eventName, eventHashMap)
                        AuthLogger.info(TAG, "[$eventName] $eventHashMap")
                    }
                }
            } catch (e: Exception) {
                AuthLogger.error(TAG, "Sending log failed.", e)
            } catch (e: LinkageError) {
                AuthLogger.error(TAG, "Sending log failed.", e)
            }
        }
    }

    /**
     * Sends "action" type log.
     */
    fun logAction(
        @Size(max = 300L) category: String,
        @Size(max = 300L) subCategory: String,
        @Size(max = 300L) checkPoint: String
    ) {
        logActionWithData(category, subCategory, checkPoint, null)
    }

    /**
     * Sends "action" type log with extra data.
     */
    fun logActionWithData(
        @Size(max = 300L) category: String,
        @Size(max = 300L) subCategory: String,
        @Size(max = 300L) checkPoint: String,
        @Size(max = 300L) extraData: String? = null
    ) {
        val params = buildParams(category, subCategory, checkPoint, extraData)
        sendLog("action", params)
    }

    /**
     * Sends "error" type log.
     */
    fun logError(
        @Size(max = 300L) errorPoint: String,
        @Size(max = 300L) errorDetail: String
    ) {
        val params = buildParams(errorPoint, errorDetail, null, null)
        sendLog("error", params)
    }

    /**
     * Sends "error" type log, using the throwable's message or else its class name as detail.
     */
    fun logThrowable(
        @Size(max = 300L) errorPoint: String,
        throwable: Throwable
    ) {
        // For example, an IllegalStateException with no message is reported with the detail
        // "IllegalStateException".
        var errorDetail: String? = throwable.message
        if (errorDetail == null) {
            errorDetail = throwable.javaClass.simpleName
        }
        logError(errorPoint, errorDetail)
    }

    /**
     * Sends "ui" type log for a tap.
     */
    fun logTap(
        @Size(max = 300L) screenName: String,
        @Size(max = 300L) elementName: String
    ) {
        // The UiOperation value fills id_done, so tap and view events share the "ui" event name
        // and differ only in that key.
        val params = buildParams(screenName, elementName, UiOperation.TAP.value, null)
        sendLog("ui", params)
    }

    /**
     * Sends "ui" type log for the shown elements, joined by commas.
     */
    fun logView(
        @Size(max = 300L) screenName: String,
        @Size(max = 300L) vararg elementNames: String
    ) {
        // Example: logView("home", "banner", "list") sends id_stat "banner,list"; with no element
        // names it sends an empty string.
        val params = buildParams(screenName, elementNames.joinToString(","), UiOperation.VIEW.value, null)
        sendLog("ui", params)
    }

    companion object {
        private val TAG: String = CustomLogTracker::class.java.simpleName
    }
}
