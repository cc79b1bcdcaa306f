package app.cookie

/**
 * Each element of setCookie is one Set-Cookie entry, a map with "url" and "cookie".
 */
data class ACookie (
    val name: String?,
    val value: String?,
    val sharedValue: String?,
    val backupValue: String?,
    val setCookie: ArrayList<Map<String, String>>?,
    val preId: String?
)
