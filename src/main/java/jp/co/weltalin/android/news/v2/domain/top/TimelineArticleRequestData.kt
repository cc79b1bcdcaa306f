/*
 * Paging state from the last response; with all defaults it counts as a first load with no next
 * page.
 */
package jp.co.weltalin.android.news.v2.domain.top

data class TimelineArticleRequestData(
    val createdTime: Long = 0L,
    private val startIndex: Int = 1,
    private val results: Int = 0,
    private val itemsPerPage: Int = 0,
    private val next: String = "",
) {
    /**
     * 次のリクエストのstartパラメータにセットする値
     */
    fun start(): Int {
        // Example: startIndex 1 and itemsPerPage 20 give 21.
        return startIndex + itemsPerPage
    }

    fun isFirstLoad(): Boolean {
        return createdTime == 0L
    }

    fun hasNext(): Boolean {
        return next.isNotEmpty()
    }

    companion object {
        const val REQUEST_ITEM_COUNT = 20
    }
}
