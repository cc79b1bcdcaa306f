/*
 * Models a comment row in a timeline as one of two sealed variants, author or user, each reporting
 * its own view type. Every property is read on demand from the shared Timeline.Contents. A missing
 * comment or ult becomes an empty string or empty map, so views can bind the values without null
 * checks.
 */
package app.context

import java.util.HashMap
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.libs.base.data.ImageData
import jp.co.weltalin.android.news.v2.domain.ArticleItem
import jp.co.weltalin.android.news.v2.domain.Timeline
import jp.co.weltalin.android.news.v2.domain.image
import jp.co.weltalin.android.news.v2.domain.thumb
import calvotro.ControlData

/**
 * Only AuthorItem and UserItem exist; both read everything from contents.
 */
sealed class CommentItem(
    override val contents: Timeline.Contents,
    override val index: Int,
    override val customParams: HashMap<String, String> = contents.ult?.customParams ?: HashMap(),
) : Timeline, ArticleItem {
    data class AuthorItem(
        override val contents: Timeline.Contents,
        override val index: Int,
        override val remoteConfigData: ControlData? = null,
    ) : CommentItem(contents, index) {
        override val viewType: Timeline.Type = Timeline.Type.COMMENT_AUTHOR
        val commentName: String
            get() = contents.comment?.name.orEmpty()
        val commentatorLabel: String
            get() = getStringById(R.string.topics_author_user_label) + contents.comment?.commentatorTitle.orEmpty()
    }

    data class UserItem(
        override val contents: Timeline.Contents,
        override val index: Int,
        override val remoteConfigData: ControlData? = null,
    ) : CommentItem(contents, index) {
        override val viewType: Timeline.Type = Timeline.Type.COMMENT_USER
    }

    override val image: ImageData
        get() = contents.image.thumb
    override val slk: String
        get() = contents.ult?.slk.orEmpty()

    val commentProfileImageUrl: String
        get() = contents.comment?.profileImageUrl.orEmpty()
    val commentText: String
        get() = contents.comment?.text.orEmpty()
    fun hasCommentText() = commentText.isNotEmpty()

    /**
     * Requires a thumbnail as well, because image exposes the thumb.
     */
    override fun hasImage(): Boolean = contents.hasImage() && contents.image.hasThumb()
}
