package jp.co.weltalin.android.news.v2.domain

/**
 * List and Paging hold the same fields but are separate types, so a when can tell them apart.
 */
sealed class TimelineNavigation {
    data class Detail(
        val data: TimelineOriginalContentsItem.OriginalContentItem
    ): TimelineNavigation()

    data class List(
        val slk: String,
        val customParams: HashMap<String, String> = hashMapOf()
    ): TimelineNavigation()

    data class Paging(
        val slk: String,
        val customParams: HashMap<String, String> = hashMapOf()
    ): TimelineNavigation()
}
