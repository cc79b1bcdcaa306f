package jp.co.weltalin.android.customlog

/**
 * Why generating the EI cookie failed; [httpStatusCode] is 0 when no request was made.
 */
class CustomLogEICookieManagerErrorInfo(
    val httpStatusCode: Int,
    val errorCode: Int,
    val errorMessage: String?,
)
