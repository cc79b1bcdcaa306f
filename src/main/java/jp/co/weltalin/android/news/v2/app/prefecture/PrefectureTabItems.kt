/*
 * Builds the flat row list for one prefecture tab from six typed item groups kept as state. Each
 * update replaces some groups and returns their concatenation, with spots first and state messages
 * last. setSpots changes only the spot group, so spots survive updateItems calls, and article,
 * header and message rows survive setSpots.
 */
package jp.co.weltalin.android.news.v2.app.prefecture

import jp.co.weltalin.android.news.v2.domain.SpotItem
import jp.co.weltalin.android.news.v2.domain.top.PrefectureArticleItem
import app.notification.settings.showOnlyText
import jp.co.weltalin.android.news.v2.app.prefecture.PrefectureTab

class PrefectureTabItems(
    private val tab: PrefectureTab,
    private val showOnlyText: Boolean = showOnlyText(),
) {
    private var spotItems: List<PrefectureListItem.SpotItem> = listOf()
    private var headerItems: List<PrefectureListItem.TitleItem> = listOf()
    private var bannerItems: List<PrefectureListItem.LoadMoreItem> = listOf()
    private var articleItems: List<PrefectureListItem.ArticleItem> = listOf()
    private var sectionItems: List<PrefectureListItem.EmptyItem> = listOf()
    private var messageItems: List<PrefectureListItem.StateItem> = listOf()

    /**
     * This order is the display order: two spots, a titled header, load-more, three articles and
     * the empty row give eight rows in that sequence.
     */
    private fun combineItems() = spotItems + headerItems + bannerItems + articleItems + sectionItems + messageItems

    fun hasArticleItems() = articleItems.isNotEmpty()
    fun hasSpotItems() = spotItems.isNotEmpty()

    /**
     * The empty prefecture name makes the first tab show only the untitled header and the second
     * tab show the error item, plus any spots already set.
     */
    fun getItems() = updateItems("", listOf())

    fun updateItems(
        prefecture: String,
        list: List<PrefectureArticleItem>? = null
    ): List<PrefectureListItem> {
        // A tab matching neither branch keeps every group unchanged and only gets the current
        // combination back.
        if (tab == PrefectureTab.FirstPrefectureTab) {
            // first tab
            messageItems = listOf()

            // A missing name or a null or empty list clears the articles, load-more and empty
            // rows, so a name alone never shows a title.
            if (prefecture.isEmpty() || list.isNullOrEmpty()) {
                headerItems = listOf(PrefectureListItem.TitleItem.NoTitleItem)
                articleItems = emptyList()
                bannerItems = emptyList()
                sectionItems = emptyList()
            } else {
                headerItems = listOf(PrefectureListItem.TitleItem.WithTitleItem(prefecture))
                // The showOnlyText value is read once, at construction by default, so a later
                // change to the setting does not reach an existing instance.
                articleItems = if (showOnlyText) {
                    list.map { PrefectureListItem.ArticleItem.NoImageItem(it) }
                } else {
                    list.map { PrefectureListItem.ArticleItem.NormalItem(it) }
                }
                bannerItems = listOf(PrefectureListItem.LoadMoreItem)
                sectionItems = listOf(PrefectureListItem.EmptyItem)
            }
        } else if (tab == PrefectureTab.SecondPrefectureTab) {
            // second tab
            headerItems = emptyList()
            articleItems = emptyList()
            bannerItems = emptyList()
            sectionItems = emptyList()
            // The second tab never shows articles: an empty name gives the error state, and any
            // other name gives the loading state.
            messageItems = listOf(
                if (prefecture.isEmpty()) PrefectureListItem.StateItem.ErrorItem
                else PrefectureListItem.StateItem.LoadingItem
            )
        }

        return combineItems()
    }

    fun setSpots(spots: List<SpotItem>): List<PrefectureListItem> {
        spotItems = spots.map { PrefectureListItem.SpotItem(it) }
        return combineItems()
    }
}
