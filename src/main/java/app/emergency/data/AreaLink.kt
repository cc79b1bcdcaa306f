/*
 * Pairs an area name, kept private, with a public URL.
 */
package app.emergency.data

class AreaLink(
    private val area: String,
    val url: String,
)
