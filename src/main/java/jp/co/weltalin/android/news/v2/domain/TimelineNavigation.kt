package jp.co.weltalin.android.news.v2.domain

/**
 * TimelineList and TimelinePaging hold the same fields but are separate types, so a when can tell them apart.
 */
sealed class TimelineNavigation {
    data class TimelineDetail(
        val data: TimelineOriginalContentsItem.OriginalContentItem
    ): TimelineNavigation()

    data class TimelineList(
        val slk: String,
        val customParams: HashMap<String, String> = hashMapOf()
    ): TimelineNavigation()

    data class TimelinePaging(
        val slk: String,
        val customParams: HashMap<String, String> = hashMapOf()
    ): TimelineNavigation()
}
