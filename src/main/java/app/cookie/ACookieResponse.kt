package app.cookie

/**
 * Every field may be null, so callers must check each one before use.
 */
data class ACookieResponse(
    val responseCode: Int?,
    val message: String?,
    val status: Int?,
    val expire: Long?,
    val acookie: ACookie?
)
