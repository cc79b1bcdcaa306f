/*
 * Describes one page view to report: screen, hierarchy id, content id and type, plus join-id
 * fields. The from factories derive these from article data. Direct construction leaves the
 * join-id type null and the media id empty.
 */
package jp.co.weltalin.android.news.v2.domain

import jp.co.weltalin.android.news.libs.join.data.NewsJoinDetailData

data class PageView(
    val screenName: ScreenName,
    val hierarchyId: String,
    val contentId: String = "",
    val idType: String = "",
    val ssJoinIdType: String? = null,
    val ssJoinId: String = String.format(SS_JOIN_ID_VALUE, "")
) {
    companion object {
        const val ID_TYPE_TOPICS = "news_topics"
        const val ID_TYPE_OTHER = "news_other"
        private const val SS_JOIN_ID_TYPE_QUERY_STRING = "querystring"
        private const val SS_JOIN_ID_VALUE = "shannon_service_id=news&shannon_media_id=%s"

        /**
         * An empty type with a non-empty content id becomes news_other, and any other type passes
         * through unchanged. So ("", true) gives news_other, while ("", false) stays empty.
         */
        private fun getContentType(shannonContentType: String, hasContentId: Boolean): String {
            return when {
                shannonContentType.isEmpty() && hasContentId -> ID_TYPE_OTHER
                else -> shannonContentType
            }
        }

        fun from(
            screenName: ScreenName,
            articleData: ArticleDetail,
            hierarchyId: String
        ): PageView =
            PageView(
                screenName,
                hierarchyId,
                articleData.shannonContentId,
                getContentType(articleData.shannonContentType, articleData.shannonContentId.isNotEmpty())
            )

        fun from(
            screenName: ScreenName,
            articleData: NewsJoinDetailData,
            hierarchyId: String
        ): PageView {
            val contentId = articleData.shannonContentId
            val contentType = getContentType(articleData.shannonContentType, articleData.shannonContentId.isNotEmpty())
            // Only the article and byline detail screens get the querystring join-id type; every
            // other screen leaves it null.
            val ssJoinIdType = when (screenName) {
                ScreenName.DETAIL_ARTICLE, ScreenName.DETAIL_BYL -> SS_JOIN_ID_TYPE_QUERY_STRING
                else -> null
            }
            // A null cpId gives an empty media id, while cpId "abc" gives
            // shannon_service_id=news&shannon_media_id=abc.
            return PageView(
                screenName,
                hierarchyId,
                contentId,
                contentType,
                ssJoinIdType,
                String.format(SS_JOIN_ID_VALUE, articleData.cpId.orEmpty())
            )
        }
    }

    /**
     * Sets the same values as the primary defaults for the last two fields, and an exact
     * four-argument call such as the first from resolves here.
     */
    constructor(screenName: ScreenName, hierarchyId: String, contentId: String, idType: String)
        : this(screenName, hierarchyId, contentId, idType, null, String.format(SS_JOIN_ID_VALUE, ""))
}
