/*
 * Holds one page of a timeline as immutable data: a next-page flag, log data, a personalization
 * flag and an ordered list of items. Each item is one case of a sealed hierarchy, so a `when` over
 * TimelineContent can cover every case without an else branch. When only log is given, the
 * defaults produce an empty page with no next page.
 */
package jp.co.weltalin.android.news.v2.domain

/**
 * TOPタイムライン
 *
 * @param hasNext 次ページがあるかどうか
 * @param log ログに必要なデータ
 * @param contents TOPタイムラインコンテンツリスト
 */
data class TopTimeline(
    val hasNext: Boolean = false,
    val log: Log,
    val isPersonalized: Boolean = false,
    val contents: List<TimelineContent> = listOf()
) {

    /**
     * Each subclass fixes contentId in its constructor call. Divider, Placeholder, Banner and
     * OriginalContentList all pass "", so contentId cannot tell them apart.
     */
    sealed class TimelineContent(val contentId: String) {

        /**
         * Divider and Placeholder are singletons, so every occurrence of one of them in contents
         * is the same instance.
         */
        object Divider : TimelineContent("")

        object Placeholder : TimelineContent("")

        /**
         * ArticleWide and ArticleNormal carry identical data; only the chosen case differs.
         */
        data class ArticleWide(val article: Article) : TimelineContent(article.contentId)

        data class ArticleNormal(val article: Article) : TimelineContent(article.contentId)

        data class Banner(
            val bannerType: String,
            val uri: String,
            val url: String,
            val width: Int,
            val height: Int
        ) : TimelineContent("")

        /**
         * The base contentId is "" even though each nested article has its own contentId.
         */
        data class OriginalContentList(
            val articles: List<Article>
        ) : TimelineContent("") {
            /**
             * This is a separate type from TopTimeline.Article, and it shadows that name inside
             * OriginalContentList.
             */
            data class Article(
                val contentId: String,
                val contentIdType: String,
                val title: String,
                val cpName: String,
                val url: String,
                val publishedDate: String,
                val imageUrl: String
            )
        }

        data class UserCommentArticle(
            val article: Article,
            val commentText: String,
            val commentProfileImageUrl: String,
            val commentName: String
        ) : TimelineContent(article.contentId)

        /**
         * Adds commentator title and type to the same fields as UserCommentArticle.
         */
        data class CommentatorCommentArticle(
            val article: Article,
            val commentText: String,
            val commentProfileImageUrl: String,
            val commentName: String,
            val commentCommentatorTitle: String,
            val commentCommentatorType: String
        ) : TimelineContent(article.contentId)
    }

    /**
     * Wrapping cases expose this contentId as their TimelineContent.contentId.
     */
    data class Article(
        val id: String,
        val cpId: String,
        val cpName: String,
        val title: String,
        val credit: String,
        val url: String,
        val serviceCode: String,
        val contentId: String,
        val contentIdType: String,
        val thumbnailUrl: String,
        val thumbnailWidth: Int,
        val thumbnailHeight: Int,
        val videoId: String,
        val videoDuration: Int,
        val commentCount: Int
    )

    data class Log(
        val mTestId: String
    )
}
