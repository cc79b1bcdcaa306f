package jp.co.weltalin.android.news.v2.app.top.viewholder

import app.analytics.ual.UALParams as UalParams
import jp.co.weltalin.android.news.v2.domain.ArticleInfo
import jp.co.weltalin.android.news.v2.domain.Topics

/**
 * Adapts a Topics for the no-image row. getIndex returns the topic's priority, which the holder
 * reports as the list position.
 */
data class TopicsNoImage(private val topics: Topics, private val noDivider: Boolean): ArticleInfo {
    override fun getArticleId() = topics.id

    override fun getCustomParams() = topics.customParams

    override fun getIndex() = topics.priority

    override fun getShareUrl() = topics.shareUrl

    override fun getTitle() = topics.topicsTitle

    fun isNoDivider() = noDivider

    val timeLabelRes: Int
        get() = topics.timeLabelResource

    val ualParams: UalParams
        get() = topics.ualParams

    val isRead: Boolean
        get() = topics.isRead()
}
