package jp.co.weltalin.android.yjvoice2.internal.apicaller.feedback

/**
 * A voice log upload: the API target, the audio file extension and the query parameters (null
 * values are left out of the request).
 */
data class FeedbackRequest(
    val target: String,
    val fileExtension: String,
    val queries: Map<String, Any?>,
)
