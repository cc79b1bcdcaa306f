/*
 * Models a paged response of articles that the user has commented on, nesting each article's
 * comments and each comment's replies, and it is built by Gson from JSON. hasNext says whether
 * another page follows. Every field is nullable, so callers must handle values that are absent.
 */
package jp.co.weltalin.android.news.v2.repository.comment

import jp.co.weltalin.android.news.libs.base.data.ImageData
import jp.co.weltalin.android.news.libs.gson.EntityReferenceDeserializer
import com.google.gson.annotations.JsonAdapter

/**
 * 投稿したコメント
 */
data class PostCommentArticleData(
    val hasNext: Boolean?,

    val articles: List<Article>? = emptyList()
) {
    /**
     * One article together with the comments posted on it. Only title and cpName are read through
     * EntityReferenceDeserializer; every other string is read by Gson's default adapter. Share is
     * declared inside Article but is used by Comment.
     */
    data class Article(
        /**
         * 記事ID
         */
        val contentId: String?,

        @JsonAdapter(EntityReferenceDeserializer::class)
        val title: String?,

        @JsonAdapter(EntityReferenceDeserializer::class)
        val cpName: String?,

        val url: String?,

        val thumbnail: ImageData?,

        val commentCount: Int?,

        val createdTime: String?,

        val comments: List<Comment>? = emptyList()
    ) {
        /**
         * コメントオブジェクト
         */
        data class Comment(
            val id: String?,

            val type: String?,

            val userId: String?,

            val text: String?,

            val iconUrl: String?,

            val profileUrl: String?,

            val name: String?,

            val createdTime: String?,

            val replyCount: Int?,

            val thumbsupCount: Int?,

            val empathyCount: Int?,

            val insightCount: Int?,

            val negativeCount: Int?,

            val reportUrl: String?,

            val share: Share?,

            val isMine: Boolean?,

            val isVisible: Boolean?,

            val replies: List<Reply>? = emptyList()
        ) {
            /**
             * Reply carries the same fields as Comment except replyCount, thumbsupCount, share and
             * replies. Because of that, replies nest only one level below a comment.
             */
            data class Reply(
                val id: String?,

                val type: String?,

                val userId: String?,

                val text: String?,

                val iconUrl: String?,

                val profileUrl: String?,

                val name: String?,

                val createdTime: String?,

                val empathyCount: Int?,

                val insightCount: Int?,

                val negativeCount: Int?,

                val reportUrl: String?,

                val isMine: Boolean?,

                val isVisible: Boolean?
            )
        }

        /**
         * 共有オブジェクト
         */
        data class Share(
            val url: String?,
            val text: String?
        )
    }
}
