package app.cookie

/**
 * Elements of setCookie are untyped, so callers must check their type before use.
 */
data class ACookie (
    val name: String?,
    val value: String?,
    val sharedValue: String?,
    val backupValue: String?,
    val setCookie: ArrayList<*>?,
    val preId: String?
)
