/*
 * Maps layout type strings to enum constants.
 */
package jp.co.weltalin.android.news.v2.domain

enum class Type(
    val value: String
) {
    UNKNOWN("unknown"),
    ARTICLE("article"),
    ARTICLE_WIDE("articleWide");

    companion object {
        /**
         * Matching is exact and case-sensitive. Any other string, including "unknown", yields
         * UNKNOWN.
         */
        fun from(string: String): Type {
            return when (string) {
                ARTICLE.value -> ARTICLE
                ARTICLE_WIDE.value -> ARTICLE_WIDE
                else -> UNKNOWN
            }
        }
    }
}
