// Stand-in for the custom-log SDK's EI cookie error info (jp.co.weltalin.android.customlog), which no registry serves.
package jp.co.weltalin.android.customlog

/**
 * Why generating the EI cookie failed; [httpStatusCode] is 0 when no request was made.
 */
class CustomLogEICookieManagerErrorInfo(
    val httpStatusCode: Int,
    val errorCode: Int,
    val errorMessage: String?,
)
