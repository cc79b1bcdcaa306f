/*
 * Keeps the prefecture list as separate pieces and rebuilds one flat row list from them after
 * every change. Each setter or append replaces its own piece and returns build(), so callers get
 * the whole list. Its order is area header, spots, other rows, articles with ads woven in, loading
 * row, then error footer. Article indexes keep growing across appends, and each ad is placed by
 * its own index among the article rows.
 */
package jp.co.weltalin.android.news.v2.app.prefecture

import jp.co.weltalin.android.news.libs.settings.data.AreaSettingData
import jp.co.weltalin.android.news.v2.app.ad.AdItem
import jp.co.weltalin.android.news.v2.app.top.viewholder.TimelineFooterError
import jp.co.weltalin.android.news.v2.domain.Error
import jp.co.weltalin.android.news.v2.domain.SpotItem
import jp.co.weltalin.android.news.v2.domain.top.PrefectureArticleItem

class PrefectureItemList() {
    private var articles = listOf<PrefectureItem>()
    private var adItems = listOf<AdItem>()
    private var areaItems = listOf<PrefectureItem.HeaderItem>()
    private var loadingItems = listOf<PrefectureItem.LoadingItem>()
    private var errorItems = listOf<PrefectureItem.FooterErrorItem>()
    private var spots = listOf<PrefectureItem.SpotItem>()
    private var others = listOf<PrefectureItem>()

    /**
     * Returns a one-element list holding the error wrapped as a footer row.
     */
    private fun buildErrorItems(error: Error) = listOf(
        PrefectureItem.FooterErrorItem(TimelineFooterError(error))
    ).let {
        if (articles.isNotEmpty() || adItems.isNotEmpty()) {
            it
        } else {
            it
        }
    }

    /**
     * New rows are numbered after the existing ones: with 20 articles already held, the first item
     * of the next page gets index 20. A successful page clears any error footer and adds the
     * loading row only when hasNext is true.
     */
    fun appendArticles(list: List<PrefectureArticleItem>, showOnlyText: Boolean, hasNext: Boolean): List<PrefectureItem> {
        val startPos = articles.size

        articles = (
            articles +
            list.mapIndexed { idx, item ->
                PrefectureItem.PrefectureArticleItem
                    .create(showOnlyText, item).apply { this.article.index = idx + startPos }
            }
            )

        errorItems = listOf()

        loadingItems = if (hasNext) {
            listOf(PrefectureItem.LoadingItem)
        } else {
            listOf()
        }

        return build()
    }

    /**
     * Each call builds new lists from the current pieces; no result is kept between calls.
     */
    fun build(): List<PrefectureItem> {
        val base = areaItems + spots + others
        return base + insertAdItems() + loadingItems + errorItems
    }

    fun hasArticles(): Boolean {
        return articles.isNotEmpty()
    }

    fun hasSpots(): Boolean {
        return spots.isNotEmpty()
    }

    /**
     * The loading row is dropped so the footer shows the error instead of a spinner.
     */
    fun showError(throwable: Throwable): List<PrefectureItem> {
        errorItems = buildErrorItems(Error.fromThrowable(throwable))
        loadingItems = listOf()

        return build()
    }

    /**
     * Replaces all earlier ads; their positions are applied only when build() runs.
     */
    fun setAds(adList: List<AdItem>): List<PrefectureItem> {
        adItems = adList
        return build()
    }

    fun setArea(areaData: AreaSettingData): List<PrefectureItem> {
        areaItems = listOf(PrefectureItem.HeaderItem(areaData))
        return build()
    }

    fun setSpots(spots: List<SpotItem>): List<PrefectureItem> {
        this.spots = spots.map { PrefectureItem.SpotItem(it) }
        return build()
    }

    private fun insertAdItems(): List<PrefectureItem> {
        var insertItem: MutableList<PrefectureItem> = articles.toMutableList()
        // only ads that were actually inserted shift the following positions
        var insertedCount = 0
        adItems.forEach { item ->
            val insertion = item.index + insertedCount
            // An ad whose position lies past the end is skipped: with 5 articles and ads at 2 and
            // 10, the first lands at 2, and the second would need slot 11 in a list of 6, so it is
            // left out.
            if (insertItem.count() >= insertion) {
                insertItem.add(insertion, PrefectureItem.AdItem(item))
                insertedCount++
            }
        }
        return insertItem.toList()
    }
}
