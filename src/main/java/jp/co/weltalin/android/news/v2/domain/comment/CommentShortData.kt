/*
 * Holds the short comment data for a content item: a general comment list, a commentator comment
 * list and per-content topic counts. Each comment derives its display values again on every read.
 * These are a shortened name, a reply count that is never negative, and share fields that appear
 * only when both parts are present.
 */
package jp.co.weltalin.android.news.v2.domain.comment

import android.text.TextUtils
import jp.co.weltalin.android.news.libs.tools.NewsTextUtil
import jp.co.weltalin.android.news.v2.domain.CommentatorType

data class CommentShortData(
    val commentsList: List<ShortComment>,
    val commentatorCommentsList: List<ShortComment>,
    val topics: List<Topics>
) {
    data class ShortComment(
        val text: String,
        val userId: String,
        val name: String,
        val createUnixtime: Long,
        val type: String,
        val commentId: String,
        val permalink: String,
        val isVisible: Boolean,
        val reportUrl: String,
        val thumbsUpCount: Int,
        val empathyCount: Int,
        val insightCount: Int,
        val negativeCount: Int,
        val profileImageUrl: String,
        val profileUrl: String,
        val share: Share,
        val replyCount: Int,
        val isCommentator: Boolean,
        val commentatorId: String,
        val commentatorTitle: String,
        val commentatorType: String,
    ) {

        /**
         * Character limit passed with name to NewsTextUtil.truncate when building displayName.
         */
        private val USER_NAME_MAX_LENGTH = 12

        val displayName: String
            get() = NewsTextUtil.truncate(name, USER_NAME_MAX_LENGTH)

        /**
         * Clamps a negative replyCount to zero, so -3 reads as 0 while 5 stays 5.
         */
        val replyCommentCount: Int
            get() = (replyCount).coerceAtLeast(0)

        /**
         * Share text and url are exposed together or not at all. If either one is empty, both
         * getters return an empty string and isShareable is false.
         */
        val shareTitle: String
            get() = if (hasApiShareData()) share.text else ""

        val shareUrl: String
            get() = if (hasApiShareData()) share.url else ""

        val isShareable: Boolean
            get() = hasApiShareData()

        val commentatorTypeValue: CommentatorType
            get() = CommentatorType.from(commentatorType)

        /**
         * TextUtils.isEmpty treats null and zero-length strings alike as empty.
         */
        private fun hasApiShareData(): Boolean {
            return !TextUtils.isEmpty(share.text) && !TextUtils.isEmpty(share.url)
        }

    }

    data class Share(
        val url: String,
        val text: String
    )

    data class Topics(
        val contentId: String,
        val totalCommentCount: Int
    )
}
