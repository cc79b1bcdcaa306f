/*
 * Network error built from a yjvoice2 API error, taking that error's status code.
 */
package jp.co.weltalin.android.yjvoice2.internal.apicaller.yjvoice2

import jp.co.weltalin.android.yjvoice2.internal.apicaller.NetworkException

internal class Yjvoice2ApiException(
    yjvoice2ApiError: Yjvoice2ApiError,
    cause: Throwable?,
) : NetworkException(yjvoice2ApiError.statusCode, cause)
