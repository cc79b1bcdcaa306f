/*
 * Holds an HTML snippet to embed, with an optional title and a width and height; toString labels
 * it LivePlayer.
 */
package jp.co.weltalin.android.news.v2.domain

data class EmbeddedHtml(
        val title: String,
        val html: String,
        val width: Int,
        val height: Int
) {
    fun hasTitle(): Boolean = 0 < title.length

    override fun toString(): String {
        return "LivePlayer(title=${title}, html=${html}, width=${width}, height=${height})"
    }
}
