/*
 * Holds a missed-topics article's id, title, precis and list position by passing them unchanged to
 * MissedTopicsArticleItem and adds no state of its own; the Factory fills it from a
 * TopicsUiState.Success.
 */
package jp.co.weltalin.android.news.v2.app.missedtopics

import jp.co.weltalin.android.news.v2.domain.TopicsUiState

class MissedTopicsScrollNoImageArticleViewItem(
    id: String,
    title: String,
    precis: String,
    position: Int
) : MissedTopicsArticleItem(
    id = id,
    title = title,
    precis = precis,
    position = position,
) {

    /**
     * Because the companion is named, Java callers reach create through
     * MissedTopicsScrollNoImageArticleViewItem.Factory.
     */
    companion object Factory {

        /**
         * Maps topicsId to id and keeps the caller's position, which the click handlers report
         * back.
         */
        fun create(
            missedTopics: TopicsUiState.Success,
            position: Int
        ): MissedTopicsScrollNoImageArticleViewItem {
            return MissedTopicsScrollNoImageArticleViewItem(
                id = missedTopics.topicsId,
                title = missedTopics.title,
                precis = missedTopics.precis,
                position = position
            )
        }
    }
}
