package jp.co.weltalin.android.yjvoice2.internal.apicaller.feedback

/**
 * An error of the voice-log (feedback) API; statusCode is the HTTP status it reports.
 */
data class FeedbackApiError(val statusCode: Int? = null)
