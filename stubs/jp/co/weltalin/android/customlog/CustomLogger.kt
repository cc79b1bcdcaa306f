// Stand-in for the core of the app's custom-log SDK (package jp.co.weltalin.android.customlog), which no
// registry serves. Only the members the app calls, under the names the app calls them by. It posts its
// batches of log entries as JSON to the configured destination, by default <news.api.baseUrl>v1/customlog
// (the stand-in news server records them).
package jp.co.weltalin.android.customlog

import android.content.Context
import android.util.Log
import jp.co.weltalin.android.news.v2.datasource.ApiBaseUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject
import java.util.Properties
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * Core of the log SDK: [start] reads the configuration, every log entry gets the common data, and
 * entries are buffered and sent in batches to the configured destination, by default the log
 * server under [ApiBaseUrl].
 *
 * Configuration keys: CONFIG_KEY_APP_HIERARCHYID, CONFIG_KEY_CUSTOMUSERAGENT,
 * CONFIG_KEY_MAX_DATABASE_BUFFER_ROWS, CONFIG_KEY_FLUSH_INTERVAL_SECONDS,
 * CONFIG_KEY_LOG_DESTINATION_PRODUCTION, CONFIG_KEY_CONSOLE_LOG ("1" echoes each entry),
 * CONFIG_KEY_COMPRESSION.
 */
class CustomLogger private constructor() {
    var isStarted: Boolean = false
        private set

    private var properties = Properties()
    private val commonData = LinkedHashMap<String, String>()
    private val buffer = ArrayList<JSONObject>()
    private val executor = Executors.newSingleThreadScheduledExecutor()
    private val client: OkHttpClient by lazy { OkHttpClient() }

    @Synchronized
    fun start(context: Context, properties: Properties) {
        if (isStarted) {
            return
        }
        this.properties = properties
        val interval = properties.getProperty(KEY_FLUSH_INTERVAL)?.toLongOrNull() ?: 0L
        if (interval > 0) {
            executor.scheduleWithFixedDelay({ flush() }, interval, interval, TimeUnit.SECONDS)
        }
        isStarted = true
    }

    @Synchronized
    fun setValueToCommonData(key: String, value: String) {
        commonData[key] = value
    }

    internal val hierarchyId: String
        get() = properties.getProperty(KEY_HIERARCHY_ID).orEmpty()

    /** Adds one entry; a full buffer, or a flush interval of 0, sends at once. */
    internal fun add(type: String, fields: Map<String, Any?>) {
        val entry = JSONObject()
        synchronized(this) {
            commonData.forEach { (k, v) -> entry.put(k, v) }
        }
        entry.put("type", type)
        entry.put("time", System.currentTimeMillis())
        fields.forEach { (k, v) -> entry.put(k, toJson(v)) }
        if (properties.getProperty(KEY_CONSOLE_LOG) == "1") {
            Log.d(TAG, entry.toString())
        }
        val full = synchronized(this) {
            buffer.add(entry)
            if (buffer.size > maxRows && destination == null) {
                buffer.removeAt(0)
            }
            buffer.size >= maxRows || properties.getProperty(KEY_FLUSH_INTERVAL) == "0"
        }
        if (full) {
            executor.execute { flush() }
        }
    }

    private val maxRows: Int
        get() = properties.getProperty(KEY_MAX_ROWS)?.toIntOrNull()?.takeIf { it > 0 } ?: DEFAULT_MAX_ROWS

    /** The configured destination, else the log server under the app's base URL. */
    private val destination: String?
        get() = properties.getProperty(KEY_DESTINATION)?.takeIf { it.isNotEmpty() }
            ?: (ApiBaseUrl.get(DEFAULT_HOST) + "v1/customlog")

    /** Sends the buffered entries; they are dropped only after the destination accepted them. */
    fun flush() {
        val host = destination ?: return
        val entries = synchronized(this) { ArrayList(buffer) }
        if (entries.isEmpty()) {
            return
        }
        val url = if (host.startsWith("http")) host else "https://$host/"
        val request = Request.Builder()
            .url(url)
            .post(JSONArray(entries).toString().toRequestBody("application/json".toMediaType()))
            .apply { properties.getProperty(KEY_USER_AGENT)?.let { header("User-Agent", it) } }
            .build()
        try {
            client.newCall(request).execute().use { response ->
                if (response.isSuccessful) {
                    synchronized(this) { buffer.removeAll(entries.toSet()) }
                }
            }
        } catch (e: Exception) {
            Log.w(TAG, "Sending logs failed.", e)
        }
    }

    private fun toJson(value: Any?): Any? = when (value) {
        null -> JSONObject.NULL
        is Map<*, *> -> JSONObject().also { o -> value.forEach { (k, v) -> o.put(k.toString(), toJson(v)) } }
        is Collection<*> -> JSONArray().also { a -> value.forEach { a.put(toJson(it)) } }
        else -> value
    }

    companion object {
        private const val TAG = "CustomLogger"
        private const val DEFAULT_MAX_ROWS = 50
        private const val DEFAULT_HOST = "https://clb.example/"
        private const val KEY_HIERARCHY_ID = "CONFIG_KEY_APP_HIERARCHYID"
        private const val KEY_USER_AGENT = "CONFIG_KEY_CUSTOMUSERAGENT"
        private const val KEY_MAX_ROWS = "CONFIG_KEY_MAX_DATABASE_BUFFER_ROWS"
        private const val KEY_FLUSH_INTERVAL = "CONFIG_KEY_FLUSH_INTERVAL_SECONDS"
        private const val KEY_DESTINATION = "CONFIG_KEY_LOG_DESTINATION_PRODUCTION"
        private const val KEY_CONSOLE_LOG = "CONFIG_KEY_CONSOLE_LOG"

        private val instance = CustomLogger()

        @JvmStatic
        fun getInstance(): CustomLogger = instance
    }
}
