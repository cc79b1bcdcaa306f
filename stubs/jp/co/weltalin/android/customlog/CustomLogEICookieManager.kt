// Stand-in for the custom-log SDK's EI cookie manager (jp.co.weltalin.android.customlog), which no registry
// serves: the id is a random one made and kept on the device, no server issues it.
package jp.co.weltalin.android.customlog

import android.content.Context
import java.util.UUID
import java.util.concurrent.Executors

/**
 * The EI cookie is the equipment id that the logs carry. [generateEICookie] creates it once
 * (a random id, kept in the SDK's preferences) and reports through the listener; later calls
 * report the stored one. [startEICookieSync] adds the id to the common data of every log entry.
 */
class CustomLogEICookieManager(context: Context) {
    private val preferences = context.applicationContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
    private var listener: CustomLogEICookieManagerListener? = null

    fun setCustomLogEICookieManagerListener(listener: CustomLogEICookieManagerListener?) {
        this.listener = listener
    }

    fun getEICookie(): String? = preferences.getString(KEY_EI_COOKIE, null)

    fun generateEICookie() {
        listener?.onGenerateStart()
        executor.execute {
            val saved = getEICookie() != null ||
                preferences.edit().putString(KEY_EI_COOKIE, UUID.randomUUID().toString()).commit()
            if (saved) {
                listener?.onGenerateSuccess()
            } else {
                listener?.onGenerateFail(CustomLogEICookieManagerErrorInfo(0, ERROR_SAVE_FAILED, "Saving the EI cookie failed."))
            }
        }
    }

    fun startEICookieSync() {
        getEICookie()?.let { CustomLogger.getInstance().setValueToCommonData(COMMON_DATA_KEY, it) }
    }

    private companion object {
        const val PREFERENCES_NAME = "customlog_eicookie"
        const val KEY_EI_COOKIE = "ei_cookie"
        const val COMMON_DATA_KEY = "eid"
        const val ERROR_SAVE_FAILED = 1
        val executor = Executors.newSingleThreadExecutor()
    }
}
