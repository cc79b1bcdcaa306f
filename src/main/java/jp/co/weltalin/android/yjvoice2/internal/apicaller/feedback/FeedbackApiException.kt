/*
 * Network error built from a feedback API error, taking that error's status code.
 */
package jp.co.weltalin.android.yjvoice2.internal.apicaller.feedback

import jp.co.weltalin.android.yjvoice2.internal.apicaller.NetworkException

internal class FeedbackApiException(
    feedbackApiError: FeedbackApiError,
    cause: Throwable?,
) : NetworkException(feedbackApiError.statusCode, cause)
