package jp.co.weltalin.android.news.v2.app.top.viewholder

import androidx.annotation.DrawableRes
import jp.co.weltalin.android.news.v2.domain.ArticleInfo
import jp.co.weltalin.android.news.v2.domain.Topics
import app.analytics.ual.UALParams

/**
 * A row model that wraps a Topics and carries whether the row gets bottom space. As a data class,
 * its equality, hashCode and copy use both the private topics and hasBottomSpace.
 */
data class TopicsItem(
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
     * True only when the image URL is neither null nor empty; an empty URL counts as no image.
     */
    fun hasImage(): Boolean {
        return !topics.image.url.isNullOrEmpty()
    }

    override val title get() = topics.topicsTitle
    override val index get() = topics.priority
    override val articleId get() = topics.id
    override val shareUrl get() = topics.shareUrl
    /**
     * The map is handed over from topics as is.
     */
    override val customParams: HashMap<String, String> get() = topics.customParams

    fun isRead() = topics.isRead()

    companion object {
        // Maps isLastItem directly to hasBottomSpace, so only the item the caller marks as last
        // gets the space.
        fun create(data: Topics, isLastItem: Boolean): TopicsItem {
            return TopicsItem(
                data,
                isLastItem,
            )
        }
    }
}
