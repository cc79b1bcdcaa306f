/*
 * Abstract list item adding title and precis, always created unread.
 */
package jp.co.weltalin.android.news.v2.app.missedtopics

abstract class MissedTopicsArticleItem(
    id: String,
    position: Int,
    val title: String,
    val precis: String
) : MissedTopicsListItem(id, false, position)
