/*
 * Wraps a Topics and a divider flag into the ArticleInfo shape that a no-image row needs, reading
 * every value from topics through getters at the moment it is accessed. index comes from
 * topics.priority, and the holder reports it as the list position.
 */
package jp.co.weltalin.android.news.v2.app.top.viewholder

import app.analytics.ual.UALParams
import jp.co.weltalin.android.news.v2.domain.ArticleInfo
import jp.co.weltalin.android.news.v2.domain.Topics

data class TopicsNoImage(private val topics: Topics, private val noDivider: Boolean): ArticleInfo {
    override val articleId get() = topics.id

    override val customParams get() = topics.customParams

    override val index get() = topics.priority

    override val shareUrl get() = topics.shareUrl

    override val title get() = topics.topicsTitle

    fun isNoDivider() = noDivider

    val timeLabelRes: Int
        get() = topics.timeLabelResource

    val ualParams: UALParams
        get() = topics.ualParams

    val isRead: Boolean
        get() = topics.isRead()
}
