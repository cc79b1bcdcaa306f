/*
 * Holds a text and the tappable substrings within it, locating each substring's range on
 * construction.
 */
package jp.co.weltalin.android.news.v2.ext

data class ClickableText(
    val text: String,
    val clickableParts: List<ClickablePart>
) {
    init {
        clickableParts.forEach {
            // Only the first occurrence is used; if the substring is absent, start is -1.
            it.start = text.indexOf(it.text)
            it.end = it.start + it.text.length
        }
    }

    data class ClickablePart(
        val text: String,
        val onClick: () -> Unit
    ) {
        var start: Int = -1
        var end: Int = -1
    }
}
