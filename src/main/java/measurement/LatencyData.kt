/*
 * Keeps per-item start times and latencies in separate maps; setters overwrite earlier values and
 * getters return null for unset items, which the payload reports as -1.
 */
package measurement

import jp.co.weltalin.android.ads.clientmeasurement.LatencyItem

internal class LatencyData {
    private val startTimes = mutableMapOf<LatencyItem, Long>()
    private val latencies = mutableMapOf<LatencyItem, Long>()

    fun getLatency(item: LatencyItem): Long? = latencies[item]

    fun getStartTime(item: LatencyItem): Long? = startTimes[item]

    fun setLatency(item: LatencyItem, latency: Long) {
        latencies[item] = latency
    }

    fun setStartTime(item: LatencyItem, startTime: Long) {
        startTimes[item] = startTime
    }
}
