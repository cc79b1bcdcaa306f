/*
 * Maps comment type strings to CommentType. lookup returns the first entry whose type matches and
 * falls back to NONE for unmatched input.
 */
package jp.co.weltalin.android.news.v2.domain

enum class CommentType(val type: String) {
    NONE(""),
    USER("user"),
    COMMENTATOR("commentator");

    companion object {
        fun lookup(type: String): CommentType = entries.firstOrNull { it.type == type } ?: NONE
    }
}
