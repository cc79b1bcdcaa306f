/*
 * Turns a nullable cookie and url into a map, leaving out null fields.
 */
package app.cookie

data class SetCookie(
    val cookie: String?,
    val url: String?
) {
    fun toMap(): Map<String, String> =
        listOfNotNull(
            cookie?.let { "cookie" to it },
            url?.let { "url" to it }
        ).toMap()
}
