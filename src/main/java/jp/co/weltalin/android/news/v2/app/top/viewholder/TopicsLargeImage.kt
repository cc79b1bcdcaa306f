/*
 * Holds a large-image topics row for the top timeline by wrapping a Topics and forwarding its
 * comment, label, date, image, tracking and read-state values through getters. Each property reads
 * the wrapped Topics at access time instead of storing a copy. The only value of its own is
 * hasBottomSpace. It satisfies ArticleInfo by mapping topicsTitle, priority, id, shareUrl and
 * customParams onto the interface members.
 */
package jp.co.weltalin.android.news.v2.app.top.viewholder

import androidx.annotation.DrawableRes
import jp.co.weltalin.android.news.v2.domain.ArticleInfo
import jp.co.weltalin.android.news.v2.domain.Topics
import app.analytics.ual.UALParams

data class TopicsLargeImageItem(
    private val topics: Topics,
    val hasBottomSpace: Boolean,
) : ArticleInfo {
    val commentCount: Int
        get() = topics.commentCount
    val commentatorProfileImageUrl1: String
        get() = topics.commentatorProfileImageUrl1
    val commentatorProfileImageUrl2: String
        get() = topics.commentatorProfileImageUrl2
    val commentatorProfileImageUrl3: String
        get() = topics.commentatorProfileImageUrl3
    val contentsLabelType: Topics.ContentsLabelType
        get() = topics.contentsLabelType
    val displayDate: String
        get() = topics.displayDate
    val imageUrl: String
        get() = topics.image.url
    val ualParams: UALParams
        get() = topics.ualParams
    val hasComment: Boolean
        get() = topics.hasComment
    val isCommentBuzzing: Boolean
        get() = topics.isCommentBuzzing

    @get:DrawableRes
    val timeLabelResource: Int
        get() = topics.timeLabelResource

    /**
     * Returns false for an empty URL string as well as for a missing one.
     */
    fun hasImage(): Boolean {
        return !topics.image.url.isNullOrEmpty()
    }

    override val title get() = topics.topicsTitle
    override val index get() = topics.priority
    override val articleId get() = topics.id
    override val shareUrl get() = topics.shareUrl
    /**
     * The type is inferred from topics.customParams, so it follows whatever that property
     * declares.
     */
    override val customParams get() = topics.customParams

    fun isRead() = topics.isRead()

    companion object {
        // isLastItem becomes hasBottomSpace unchanged; for example, create(data, true) gives an
        // item whose hasBottomSpace is true.
        fun create(data: Topics, isLastItem: Boolean): TopicsLargeImageItem {
            return TopicsLargeImageItem(
                data,
                isLastItem,
            )
        }
    }
}
