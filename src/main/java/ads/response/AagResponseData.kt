/*
 * Holds the fields parsed from one ad server response; responseCode defaults to -1 and mimpsList
 * to an empty list when a field is missing.
 */
package ads.response

internal data class AagResponseData(
    val adUnitId: String? = null,
    val adType: String? = null,
    val responseCode: Int = -1,
    val message: String? = null,
    val adJsonString: String? = null,
    val requestId: String? = null,
    val omsdkJs: String? = null,
    val mimpsList: List<String> = ArrayList<String>(),
    /** latency_log_url の値（無効時は null） */
    val latencyLogUrl: String? = null) {
}
