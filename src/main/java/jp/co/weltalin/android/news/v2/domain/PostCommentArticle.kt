/*
 * Models a payload of articles with their comments as nested data classes: a list of articles,
 * each with optional comments, each comment with replies. Title, cpName and name are read through
 * EntityReferenceDeserializer. Each level works out elapsedTime once, when it is built, from
 * createdTime and the current clock. That text is not refreshed later, and it is an empty string
 * if parsing or formatting throws.
 */
package jp.co.weltalin.android.news.v2.domain

import app.date.DateFormatUtils
import jp.co.weltalin.android.news.libs.base.data.ImageData
import jp.co.weltalin.android.news.libs.gson.EntityReferenceDeserializer
import jp.co.weltalin.android.news.libs.tools.TimeUtil
import com.google.gson.annotations.JsonAdapter

data class PostCommentArticle(val articles: List<Article>) {

    /**
     * comments is nullable and defaults to an empty list, so callers must handle null as well as
     * empty.
     */
    data class Article(
        val contentId: String,
        @JsonAdapter(EntityReferenceDeserializer::class)
        val title: String,
        @JsonAdapter(EntityReferenceDeserializer::class)
        val cpName: String,
        val url: String,
        val thumbnail: ImageData,
        val commentCount: Int,
        val createdTime: String,
        val comments: List<Comment>? = emptyList()
    ) {
        /**
         * Computed at construction, so an article kept for an hour still shows its original
         * relative time.
         */
        val elapsedTime: String =
            try {
                TimeUtil.getRelativeTimeText(System.currentTimeMillis(),
                    DateFormatUtils.dateFormat(createdTime))
            } catch (e: Exception) {
                ""
            }

        /**
         * String form of commentCount for display, for example 12 becomes "12".
         */
        val count = commentCount.toString()
    }

    /**
     * Unlike Article.comments, replies is non-null and defaults to an empty list.
     */
    data class Comment(
        val id: String,
        val type: String,
        val userId: String,
        val text: String,
        val iconUrl: String,
        val profileUrl: String,
        @JsonAdapter(EntityReferenceDeserializer::class)
        val name: String,
        val createdTime: String,
        val replyCount: Int,
        val thumbsupCount: Int,
        val empathyCount: Int,
        val insightCount: Int,
        val negativeCount: Int,
        val isMine: Boolean,
        val isVisible: Boolean,
        val reportUrl: String,
        val shareTitle: String,
        val shareUrl: String,
        val replies: List<Reply> = emptyList()
    ) {
        val elapsedTime: String =
            try {
                TimeUtil.getRelativeTimeText(System.currentTimeMillis(),
                    DateFormatUtils.dateFormat(createdTime))
            } catch (e: Exception) {
                ""
            }

        /**
         * Holds the same value as replyCount under a second name.
         */
        val replyCounts = replyCount
    }

    data class Reply(
        val id: String,
        val type: String,
        val userId: String,
        val text: String,
        val iconUrl: String,
        val profileUrl: String,
        @JsonAdapter(EntityReferenceDeserializer::class)
        val name: String,
        val createdTime: String,
        val empathyCount: Int,
        val insightCount: Int,
        val negativeCount: Int,
        val isMine: Boolean,
        val isVisible: Boolean,
        val reportUrl: String
    ) {
        /**
         * Same rule as the other levels: a failure in parsing or formatting yields an empty string
         * instead of an exception.
         */
        val elapsedTime: String =
            try {
                TimeUtil.getRelativeTimeText(System.currentTimeMillis(),
                    DateFormatUtils.dateFormat(createdTime))
            } catch (e: Exception) {
                ""
            }
    }
}
