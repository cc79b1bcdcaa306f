/*
 * Abstract base for list items, defaulting to an empty topic id, unread, position -1.
 */
package jp.co.weltalin.android.news.v2.app.missedtopics

abstract class MissedTopicsListItem(
    val topicId: String = "",
    val isRead: Boolean = false,
    val position: Int = -1
)
