/*
 * Row model for a topic entry. Factory builds it from a loaded TopicsUiState.Success, taking the
 * ID, title and label from the state. The position, read flag and bottom space come from the
 * caller.
 */
package jp.co.weltalin.android.news.v2.app.missedtopics

import jp.co.weltalin.android.news.v2.domain.TopicsUiState

/**
 * hasBottomSpace makes the view holder hide the row's divider.
 */
class MissedTopicsTopicItem(
    id: String,
    label: String,
    title: String,
    position: Int,
    isRead: Boolean,
    val hasBottomSpace: Boolean
) : MissedTopicsBaseItem(id, position, isRead, label, title) {
    companion object Factory {
        fun create(missedTopics: TopicsUiState.Success,
                   position: Int,
                   hasBottomSpace: Boolean,
                   isRead: Boolean): MissedTopicsTopicItem {
            val topicsId = missedTopics.topicsId
            val title = missedTopics.title
            val label = missedTopics.label
            return MissedTopicsTopicItem(
                topicsId,
                label,
                title,
                position,
                isRead,
                hasBottomSpace
            )
        }
    }
}
