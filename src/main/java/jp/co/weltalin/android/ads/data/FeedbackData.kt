/*
 * Mutable, serializable holder for a feedback type, four URLs, two parameter strings and enquete
 * items, defaulting to null or empty.
 */
package jp.co.weltalin.android.ads.data

import java.io.Serializable

data class FeedbackData(
    var type: String? = null,
    var optoutUrl: String? = null,
    var statusApiUrl: String? = null,
    var blockApiUrl: String? = null,
    var enqueteApiUrl: String? = null,
    var paramsM: String? = null,
    var paramsO: String? = null,
    var enquete: List<FeedbackEnqueteData> = arrayListOf()
) : Serializable
