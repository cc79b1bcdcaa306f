/*
 * Collects the timings and records of one ad request and posts them as JSON. startItem and
 * stopItem keep each item's start time and duration in LatencyData; each record method keeps only
 * the latest value of its kind. send reads all of them at once and needs a recorded response,
 * since the URL comes from there.
 */
package measurement

import android.content.Context
import android.os.SystemClock
import java.net.HttpURLConnection
import java.net.URL
import jp.co.weltalin.android.ads.clientmeasurement.LatencyItem
import yjad.util.AdLogger

/**
 * Times the phases of one ad request and, when the response names a latency log URL, posts the
 * measurement record there (or the error record, when an error was recorded).
 */
internal class LatencyTracker(private val context: Context) {
    private val latencyData = LatencyData()
    private val deviceInfoData = DeviceInfoData()
    private var requestInfoData: RequestInfoData? = null
    private var responseInfoData: ResponseInfoData? = null
    private var adInfoData: AdInfoData? = null
    private var errorInfoData: ErrorInfoData? = null

    fun network(): DeviceInfoData = deviceInfoData

    fun startItem(item: LatencyItem) {
        // elapsedRealtime only moves forward, so a change to the wall clock during the request
        // cannot distort a latency.
        latencyData.setStartTime(item, SystemClock.elapsedRealtime())
    }

    /** Stores the time since [startItem]; an item never started is left unset. */
    fun stopItem(item: LatencyItem) {
        val start = latencyData.getStartTime(item) ?: return
        // An item started at 1,000 ms and stopped at 1,250 ms gets a latency of 250 ms.
        latencyData.setLatency(item, SystemClock.elapsedRealtime() - start)
    }

    fun recordRequest(requestInfoData: RequestInfoData) {
        this.requestInfoData = requestInfoData
    }

    fun recordResponse(responseInfoData: ResponseInfoData) {
        this.responseInfoData = responseInfoData
    }

    fun recordAd(adInfoData: AdInfoData) {
        this.adInfoData = adInfoData
    }

    fun recordError(errorInfoData: ErrorInfoData) {
        this.errorInfoData = errorInfoData
    }

    /** Posts the record on a worker thread; without a latency log URL nothing is sent. */
    fun send() {
        // With no recorded response, or one without a latency log URL, send returns before
        // building anything.
        val url = responseInfoData?.latencyLogUrl ?: return
        val error = errorInfoData
        val body = try {
            // A recorded error switches the whole record to the error JSON; the measurement JSON
            // goes out only when no error was recorded.
            if (error == null) {
                MeasurementPayloadBuilder.buildMeasurementJson(
                    context, latencyData, requestInfoData, responseInfoData, adInfoData, deviceInfoData
                )
            } else {
                MeasurementPayloadBuilder.buildErrorJson(
                    context, latencyData, requestInfoData, responseInfoData, adInfoData, error, deviceInfoData
                )
            }
        } catch (e: Exception) {
            // A build failure is logged and the send is dropped instead of reaching the caller.
            AdLogger.warn("Failed to build latency log", e)
            return
        }
        // The body is built on the caller's thread before the new thread starts, so record calls
        // made afterwards do not change what is posted.
        Thread { post(url, body) }.start()
    }

    private fun post(url: String, body: String) {
        var connection: HttpURLConnection? = null
        try {
            connection = URL(url).openConnection() as HttpURLConnection
            connection.requestMethod = "POST"
            // Both timeouts are 20 seconds, so a stalled server holds the worker thread for
            // roughly that long per phase.
            connection.connectTimeout = 20000
            connection.readTimeout = 20000
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8")
            connection.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
            // Reading responseCode completes the request and waits for the server's reply.
            AdLogger.debug("latency log sent: " + connection.responseCode)
        } catch (e: Exception) {
            // Network errors are only logged; the record is not retried.
            AdLogger.warn("Failed to send latency log", e)
        } finally {
            connection?.disconnect()
        }
    }
}
