/*
 * Response shape: a feed wrapping topic entries, both defaulting to empty.
 */
package jp.co.weltalin.android.news.v2.repository.topicslist

data class TopicsListDto(
    val feed: FeedDto = FeedDto()
) {
    data class FeedDto(
        val entry: List<TopicsEntryDto> = listOf()
    )
}
