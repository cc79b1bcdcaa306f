/*
 * Four latency phases, each matching a Column LATENCY_ entry without its prefix.
 */
package jp.co.weltalin.android.ads.clientmeasurement

// レイテンシ収集用エンム定義
internal enum class LatencyItem {
    PRE_PROCESSING_TIME,
    RESPONSE_TIME,
    POST_PROCESSING_TIME,
    TOTAL_TIME
}
