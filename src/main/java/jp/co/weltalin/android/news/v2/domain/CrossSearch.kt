/*
 * Models a cross-search result that pairs an embedded Twitter HTML block and its links with a list
 * of articles carrying user comments. Each CommentArticle nests its Comment entries and builds a
 * display subtitle from its private provider and time fields when it is constructed.
 */
package jp.co.weltalin.android.news.v2.domain

import app.date.DateFormatUtils

data class CrossSearch(
    val twitterHtml: TwitterContents,
    val twitterUrl: String,
    val twitterPolicyUrl: String,
    val commentArticles: List<CommentArticle> = listOf(),
    val commentArticleUrl: String
) {

    data class Comment(
        val articleId: String,
        val serviceCode: String,
        val contentId: String,
        val id: String,
        val text: String,
        val profileUrl: String,
        val profileImageUrl: String,
        val name: String,
        val commentatorType: CommentatorType,
        val commentatorTitle: String,
        val replyCount: Int,
        val thumbsUpCount: Int,
        val empathyCount: Int,
        val insightCount: Int,
        val negativeCount: Int,
        val type: CommentType,
    )

    data class CommentArticle(
        val id: String,
        val cpId: String,
        private val cpName: String,
        private val createTimeIso8601: String,
        val title: String,
        val url: String,
        val serviceCode: String,
        val contentId: String,
        val contentIdType: String,
        val thumbnailUrl: String,
        val thumbnailWidth: Int,
        val thumbnailHeight: Int,
        val videoId: String,
        val videoDuration: Int,
        val commentCount: Int,
        val comments: List<Comment>
    ) {

        /**
         * Computed once at construction as the provider name, a full-width space, then the
         * relative time. Any exception from the date conversion leaves just the provider name, and
         * this is the only public view of cpName and createTimeIso8601.
         */
        val subText = try {
            "$cpName　${DateFormatUtils.dateAgoFormat(createTimeIso8601)}"
        } catch (e: Exception) {
            // 日付を変換できない場合は配信元名のみ
            "$cpName"
        }
    }

    data class TwitterContents(val html: String)
}
