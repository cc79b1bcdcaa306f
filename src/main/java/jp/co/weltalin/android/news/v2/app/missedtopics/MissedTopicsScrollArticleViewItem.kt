/*
 * Holds one article card for the horizontal missed-topics strip, with defaults so a card can be
 * built from id, title, precis and position alone. create fills it from TopicsUiState.Success,
 * using the regular thumbnail URL and widening the comment count to Long, and leaves expanded
 * false. expanded is the only mutable field.
 */
package jp.co.weltalin.android.news.v2.app.missedtopics

import app.context.ContextUtils
import app.date.DateFormatUtils
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.libs.tools.TimeUtil
import jp.co.weltalin.android.news.v2.domain.TopicsUiState

class MissedTopicsScrollArticleViewItem(
    id: String,
    title: String,
    precis: String,
    position: Int,
    val label: String = "",
    private val publishedTime: String = "",
    val thumbnailUrl: String = "",
    val commentCount: Long = 0,
    var expanded: Boolean = false
) : MissedTopicsArticleItem(id, position, title, precis) {

    /**
     * Computed once on first access from an integer resource read through the global context; a
     * count equal to the threshold counts as buzzing.
     */
    val isCommentBuzzing by lazy {
        commentCount >= ContextUtils.getContext().resources.getInteger(R.integer.comment_buzz_min_threshold)
    }

    /**
     * Reparsed and reformatted on every read; with the default empty publishedTime the outcome
     * depends on DateFormatUtils.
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
        fun create(missedTopics: TopicsUiState.Success, position: Int): MissedTopicsScrollArticleViewItem {
            return MissedTopicsScrollArticleViewItem(
                missedTopics.topicsId,
                missedTopics.title,
                missedTopics.precis,
                position,
                missedTopics.label,
                missedTopics.publishedTime,
                missedTopics.thumbnailUrl,
                missedTopics.commentCount.toLong()
            )
        }
    }
}
