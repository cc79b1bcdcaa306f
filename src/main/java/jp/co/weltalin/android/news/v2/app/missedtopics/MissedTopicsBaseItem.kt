/*
 * Extends MissedTopicsListItem with a label and title, passing id, read flag and position up in
 * that order.
 */
package jp.co.weltalin.android.news.v2.app.missedtopics

abstract class MissedTopicsBaseItem(id: String,
                                    position: Int,
                                    isRead: Boolean,
                                    val label: String,
                                    val title: String
) : MissedTopicsListItem(id, isRead, position)
