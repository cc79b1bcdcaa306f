/*
 * Keeps the parts of a top feed (articles, ads, spots, a loading footer and an error footer) and
 * rebuilds one flat list after each change. Every public setter or update stores its part and
 * returns buildItems(), which joins spots, a FooterSpec when there are no spots, the articles with
 * ads spliced in, then the loading and error footers. updateFromViewData appends a page of
 * articles, updateWithSpots replaces them, and showError swaps the loading footer for an error
 * item.
 */
package jp.co.weltalin.android.news.v2.app.top

import jp.co.weltalin.android.news.v2.app.ad.AdItem
import jp.co.weltalin.android.news.v2.app.top.viewholder.TimelineFooterError
import jp.co.weltalin.android.news.v2.app.top.viewholder.TimelineFooterInitialError
import jp.co.weltalin.android.news.v2.app.top.viewholder.TimelineFooterItem
import jp.co.weltalin.android.news.v2.app.top.viewholder.TimelinePlaceholder
import jp.co.weltalin.android.news.v2.app.view.FooterSpec
import jp.co.weltalin.android.news.v2.domain.Error
import jp.co.weltalin.android.news.v2.domain.SpotItem

/**
 * The same placeholder instance is reused for every page that has a next page.
 */
class TopListBuilder(
    private val footerLoading: TimelinePlaceholder = TimelinePlaceholder()
) {
    private var articles: List<Any> = emptyList()
    private var ads: List<AdItem> = emptyList()
    private var spots: List<SpotItem> = emptyList()
    private var footerItems: List<TimelinePlaceholder> = emptyList()
    private var errorItems: List<TimelineFooterItem> = emptyList()

    /**
     * Example: with no spots, two articles and no next page, the result is [FooterSpec, article1,
     * article2].
     */
    private fun buildItems(): List<Any> =
        spots + spotItems() + mergeAds() + footerItems + errorItems

    /**
     * The initial-error form is chosen only while neither articles nor ads have been loaded.
     */
    private fun errorItemsFor(error: Error): List<TimelineFooterItem> =
        if (articles.isEmpty() && ads.isEmpty()) {
            listOf(TimelineFooterInitialError(error))
        } else {
            listOf(TimelineFooterError(error))
        }

    private fun spotItems() = if (hasSpots()) emptyList() else listOf(FooterSpec)

    private fun mergeAds(): List<Any> {
        return articles.toMutableList().let {
            // Each inserted ad shifts the positions of the following ones.
            var offset = 0
            ads.forEach { ad ->
                val position = offset + ad.index
                if (it.size >= position) {
                    it.add(position, ad)
                    offset++
                }
            }
            return@let it.toList()
        }
    }

    fun hasAds(): Boolean = ads.isNotEmpty()
    fun hasSpots(): Boolean = spots.isNotEmpty()

    fun getArticleIds() = articles.filterIsInstance<FlashViewItem.FlashItem>().map { it.articleId }

    fun setAds(ads: List<AdItem>): List<Any> {
        this.ads = ads
        return buildItems()
    }

    fun setSpots(spots: List<SpotItem>): List<Any> {
        this.spots = spots
        return buildItems()
    }

    fun updateFromViewData(viewData: FlashViewItem): List<Any> {
        // Appends the page to the articles already held; ads keep their indexes against the
        // combined list.
        articles = articles + viewData.itemList
        errorItems = emptyList()
        footerItems = if (viewData.hasNext) listOf(footerLoading) else emptyList()
        return buildItems()
    }

    fun updateWithSpots(
        viewData: FlashViewItem,
        spots: List<SpotItem>
    ): List<Any> {
        this.spots = spots
        // Replaces the articles instead of appending, so the feed starts over from this page.
        articles = viewData.itemList
        errorItems = emptyList()
        footerItems = if (viewData.hasNext) listOf(footerLoading) else emptyList()
        return buildItems()
    }

    fun showError(error: Error): List<Any> {
        // Clears the loading footer so a spinner and an error are never shown together; articles,
        // ads and spots stay.
        errorItems = errorItemsFor(error)
        footerItems = emptyList()
        return buildItems()
    }
}
