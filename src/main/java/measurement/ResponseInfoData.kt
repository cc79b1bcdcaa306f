/*
 * Holds response values for measurement; the secondary constructor copies them from an
 * AdResponseData and turns a null ad count into -1.
 */
package measurement

import ads.response.AdResponseData

internal data class ResponseInfoData(
    val requestId: String?,
    val adNum: Int,
    val adtype: String?,
    val latencyLogUrl: String?,
    val responseCode: Int?
) {
    constructor(adResponse: AdResponseData, adNum: Int?) : this(
        adResponse.requestId,
        adNum ?: -1,
        adResponse.adType,
        adResponse.latencyLogUrl,
        adResponse.responseCode
    )
}
