/*
 * Defines the row types for related-article list items, and a helper that returns the positions of
 * placeholder rows.
 */
package jp.co.weltalin.android.news.v2.domain

/**
 * 関連記事の記事一覧のAdapterItemのインターフェース
 *
 */
interface RelatedListItem {

    enum class Type(val value: String) {
        UNKNOWN("unknown"),
        ARTICLE("article"),
        ARTICLE_WIDE("articleWide"),
        AD("ad");

        companion object {
            /**
             * Matching uses the stored value string. Null, any unmatched string, and "unknown"
             * itself all map to UNKNOWN.
             */
            fun from(string: String?): Type = when (string) {
                ARTICLE.value -> ARTICLE
                ARTICLE_WIDE.value -> ARTICLE_WIDE
                AD.value -> AD
                else -> UNKNOWN
            }
        }
    }

    companion object {
        /**
         * For example, items [article, placeholder, article, placeholder] give [1, 3], and the
         * indices stay in ascending order.
         */
        fun getAdPositions(items: List<RelatedListItem>): List<Int> {
            return items
                .mapIndexed { index, item ->
                    when (item) {
                        is PlaceholderRelatedItem -> index
                        else -> -1
                    }
                }
                .filter { it > -1 }
        }
    }
}
