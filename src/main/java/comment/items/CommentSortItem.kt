/*
 * Holds a sort header row's comment count and sort order, and derives the count text and a flag
 * comparing the count against a threshold read from an integer resource.
 */
package comment.items

import app.context.ContextUtils
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.libs.comment.data.CommentArticleData
import jp.co.weltalin.android.news.v2.domain.comment.CommentSort

data class CommentSortItem(
    private val commentCount: Int = 0,
    val sort: CommentSort = CommentSort.SCORE,
    private val threshold: Int = ContextUtils.getIntegerById(R.integer.dis_like_item_show_threshold)
) {
    val countText = "$commentCount"
    /**
     * The comparison is inclusive, so with a threshold of 10 a count of 10 already sets the flag.
     */
    val isOverThreshold = commentCount >= threshold

    constructor(data: CommentArticleData, sort: CommentSort) : this(
        data.totalCommentCount,
        sort
    )
}
