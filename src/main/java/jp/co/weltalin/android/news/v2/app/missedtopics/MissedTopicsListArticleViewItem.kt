/*
 * Wraps one successful topic state as a missed-topics list row, adding publish time, thumbnail,
 * precis, comment count and a bottom-space flag to the fields kept by the base item. The companion
 * create copies fields from TopicsUiState.Success and widens the comment count to Long. Display
 * values are derived when read: the publish time is reparsed on every access, while the buzz flag
 * is computed once.
 */
package jp.co.weltalin.android.news.v2.app.missedtopics

import app.context.ContextUtils
import app.date.DateFormatUtils
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.libs.tools.TimeUtil
import jp.co.weltalin.android.news.v2.domain.TopicsUiState

class MissedTopicsListArticleViewItem(
    id: String,
    label: String,
    title: String,
    position: Int,
    isRead: Boolean,
    private val publishedTime: String,
    val thumbnailUrl: String,
    private val precis: String,
    val commentCount: Long,
    val hasBottomSpace: Boolean
) : MissedTopicsBaseItem(id, position, isRead, label, title) {

    /**
     * The threshold is read from an integer resource through the global context on first access
     * and then cached for this item, so a count equal to the threshold already counts as buzzing.
     */
    val isCommentBuzzing by lazy {
        commentCount >= ContextUtils.getContext().resources.getInteger(R.integer.comment_buzz_min_threshold)
    }

    /**
     * Not cached: each read parses the raw string and formats it again.
     */
    val formattedPublishedTime: String
        get() {
            val date = DateFormatUtils.dateFormat(publishedTime)
            return TimeUtil.formatShortDateTime(date)
        }

    val hasComments: Boolean
        get() {
            return commentCount > 0
        }

    companion object {
        fun create(
            missedTopics: TopicsUiState.Success,
            position: Int,
            hasBottomSpace: Boolean,
            isRead: Boolean
        ): MissedTopicsListArticleViewItem {
            // Arguments are positional and must follow the constructor order; this row uses the
            // square thumbnail URL.
            return MissedTopicsListArticleViewItem(
                missedTopics.topicsId,
                missedTopics.label,
                missedTopics.title,
                position,
                isRead,
                missedTopics.publishedTime,
                missedTopics.squareThumbnailUrl,
                missedTopics.precis,
                missedTopics.commentCount.toLong(),
                hasBottomSpace
            )
        }
    }
}
