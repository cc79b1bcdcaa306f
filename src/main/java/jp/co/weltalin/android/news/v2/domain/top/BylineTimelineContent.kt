/*
 * Bundles ad positions with the editorial and latest byline lists for one timeline.
 */
package jp.co.weltalin.android.news.v2.domain.top

data class BylineTimelineContent(
    val adPositionList: List<Int>,
    val editorial: List<Byline>,
    val latest: List<Byline>,
)
