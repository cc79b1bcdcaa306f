/*
 * One page of flash articles, whether more pages exist, and a creation time.
 */
package jp.co.weltalin.android.news.v2.domain.top

data class FlashTimelineContent(
    val contents: List<FlashArticle>,
    val hasNext: Boolean,
    val createdTime: Long,
)
