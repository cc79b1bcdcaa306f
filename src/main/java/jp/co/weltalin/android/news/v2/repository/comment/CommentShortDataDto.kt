/*
 * Holds the JSON body of a comment-summary response and turns it into the domain CommentShortData.
 * Gson fills CommentShortDataDto and its nested types from the payload. toCommentShortData then
 * maps three separate lists: ordinary comments, commentator comments and per-content comment
 * totals. Both kinds of comment end up as the same ShortComment type. Fields that one source kind
 * does not carry are set to fixed zeros, empty strings or false.
 */
package jp.co.weltalin.android.news.v2.repository.comment

import jp.co.weltalin.android.news.v2.domain.comment.CommentShortData
import com.google.gson.annotations.SerializedName

/**
 * Everything sits under the JSON "Result" key. Every constructor parameter has a default, so
 * Kotlin emits a no-arg constructor, and sections missing from the payload keep these empty
 * defaults.
 */
data class CommentShortDataDto(
    @SerializedName("Result")
    val result: ResultDto = ResultDto()
) {

    data class ResultDto(
        val comments: List<CommentDto> = listOf(),
        @SerializedName("commentator_comments")
        val commentatorComments: CommentatorCommentsDto = CommentatorCommentsDto(),
        val topics: TopicsDto = TopicsDto()
    )

    /**
     * One ordinary user comment. Its reactions are split into empathy, insight and negative
     * counts, and its reply total sits in a nested reply object.
     */
    data class CommentDto(
        val text: String = "",
        @SerializedName("user_id")
        val userId: String = "",
        val name: String = "",
        @SerializedName("create_unixtime")
        val createUnixtime: Long = 0,
        val type: String = "",
        @SerializedName("comment_id")
        val commentId: String = "",
        val permalink: String = "",
        @SerializedName("is_visible")
        val isVisible: Boolean = false,
        @SerializedName("report_url")
        val reportUrl: String = "",
        @SerializedName("empathy_count")
        val empathyCount: Int = 0,
        @SerializedName("insight_count")
        val insightCount: Int = 0,
        @SerializedName("negative_count")
        val negativeCount: Int = 0,
        @SerializedName("profile_image_url")
        val profileImageUrl: String = "",
        @SerializedName("profile_url")
        val profileUrl: String = "",
        val share: ShareDto = ShareDto(),
        val reply: ReplyDto = ReplyDto()
    )

    /**
     * Used by both comment kinds and copied field by field into CommentShortData.Share during
     * conversion.
     */
    data class ShareDto(
        val url: String = "",
        val text: String = ""
    )

    /**
     * The reply count is read from the nested key, so {"reply":{"total_results":3}} gives
     * replyCount 3. A missing reply object gives 0.
     */
    data class ReplyDto(
        @SerializedName("total_results")
        val replyCount: Int = 0
    )

    /**
     * The extra wrapper mirrors the JSON, where commentator comments sit one level deeper than the
     * ordinary comments list.
     */
    data class CommentatorCommentsDto(
        val comments: List<CommentatorCommentDto> = listOf()
    )

    /**
     * A commentator's comment carries a single thumbs-up count and commentator identity fields,
     * but no user id, reply count or split reactions. isCommentator defaults to true when the key
     * is absent.
     */
    data class CommentatorCommentDto(
        val text: String = "",
        val name: String = "",
        @SerializedName("create_unixtime")
        val createUnixtime: Long = 0,
        val type: String = "",
        @SerializedName("comment_id")
        val commentId: String = "",
        val permalink: String = "",
        @SerializedName("is_visible")
        val isVisible: Boolean = false,
        @SerializedName("report_url")
        val reportUrl: String = "",
        @SerializedName("thumbsup_count")
        val thumbsUpCount: Int = 0,
        @SerializedName("profile_image_url")
        val profileImageUrl: String = "",
        @SerializedName("profile_url")
        val profileUrl: String = "",
        val share: ShareDto = ShareDto(),
        @SerializedName("is_commentator")
        val isCommentator: Boolean = true,
        @SerializedName("commentator_id")
        val commentatorId: String = "",
        @SerializedName("commentator_title")
        val commentatorTitle: String = "",
        @SerializedName("commentator_type")
        val commentatorType: String = ""
    )

    // 記事コメ数カウント
    data class TopicsDto(
        @SerializedName("topics")
        val topics: List<TopicsContentsDto> = listOf()
    )

    /**
     * One entry per content id. totalCommentCount is passed through unchanged.
     */
    data class TopicsContentsDto(
        @SerializedName("content_id")
        val contentId: String = "",
        @SerializedName("total_comment_count")
        val totalCommentCount: Int = 0
    )

    // CommentShortData に変換
    fun toCommentShortData(): CommentShortData =
        CommentShortData(
            commentsList = result.comments.map {
                // Ordinary comments have no thumbs-up or commentator data. thumbsUpCount is fixed
                // at 0, isCommentator at false and the three commentator strings at empty.
                CommentShortData.ShortComment(
                    text = it.text,
                    userId = it.userId,
                    name = it.name,
                    createUnixtime = it.createUnixtime,
                    type = it.type,
                    commentId = it.commentId,
                    permalink = it.permalink,
                    isVisible = it.isVisible,
                    reportUrl = it.reportUrl,
                    thumbsUpCount = 0,
                    empathyCount = it.empathyCount,
                    insightCount = it.insightCount,
                    negativeCount = it.negativeCount,
                    profileImageUrl = it.profileImageUrl,
                    profileUrl = it.profileUrl,
                    share = CommentShortData.Share(it.share.url, it.share.text),
                    replyCount = it.reply.replyCount,
                    isCommentator = false,
                    commentatorId = "",
                    commentatorTitle = "",
                    commentatorType = ""
                )
            },
            commentatorCommentsList = result.commentatorComments.comments.map {
                // Commentator comments have no user id, replies or split reactions. These fields
                // become "" or 0, while isCommentator is passed through from the payload.
                CommentShortData.ShortComment(
                    text = it.text,
                    userId = "",
                    name = it.name,
                    createUnixtime = it.createUnixtime,
                    type = it.type,
                    commentId = it.commentId,
                    permalink = it.permalink,
                    isVisible = it.isVisible,
                    reportUrl = it.reportUrl,
                    thumbsUpCount = it.thumbsUpCount,
                    empathyCount = 0,
                    insightCount = 0,
                    negativeCount = 0,
                    profileImageUrl = it.profileImageUrl,
                    profileUrl = it.profileUrl,
                    share = CommentShortData.Share(it.share.url, it.share.text),
                    replyCount = 0,
                    isCommentator = it.isCommentator,
                    commentatorId = it.commentatorId,
                    commentatorTitle = it.commentatorTitle,
                    commentatorType = it.commentatorType
                )
            },
            topics = result.topics.topics.map {
                // Topics are copied one for one in the same order, so an empty topics array yields
                // an empty list.
                CommentShortData.Topics(
                    contentId = it.contentId,
                    totalCommentCount = it.totalCommentCount
                )
            }
        )
}
