/*
 * Models a timeline feed holding a Miffy value and entries whose view type and contents have
 * defaults.
 */
package jp.co.weltalin.android.news.v2.repository.timeline

import jp.co.weltalin.android.news.v2.domain.Timeline

data class TimelineDto(val feed: FeedDto) {
    data class FeedDto(val miffy: Timeline.Miffy, val entry: List<EntryDto>)
    data class EntryDto(val viewType: String = "", val contents: Timeline.Contents = Timeline.Contents())
}
