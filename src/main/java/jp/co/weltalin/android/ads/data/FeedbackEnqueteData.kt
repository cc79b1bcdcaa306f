/*
 * Serializable enquete item with nullable text and qn, listed inside FeedbackData.
 */
package jp.co.weltalin.android.ads.data

import java.io.Serializable

data class FeedbackEnqueteData(
    val text: String?,
    val qn: Int?
) : Serializable
