/*
 * Keeps the pieces of the top list in separate fields and rebuilds the full ordered list on every
 * change: spots, a divider, wide articles, articles with ads inserted, then a loading or error
 * footer. Each public mutator updates its piece and returns the rebuilt list for the adapter.
 * Loading and error footers exclude each other: setting articles clears errors, and showing an
 * error clears the loading row.
 */
package jp.co.weltalin.android.news.v2.app.top

import app.ad.data.NativeAdData
import jp.co.weltalin.android.news.v2.app.ad.AdItem
import jp.co.weltalin.android.news.v2.app.top.viewholder.TimelineFooterError
import jp.co.weltalin.android.news.v2.app.top.viewholder.TimelineFooterItem
import jp.co.weltalin.android.news.v2.app.top.viewholder.TimelineFooterInitialError
import jp.co.weltalin.android.news.v2.app.top.viewholder.TimelinePlaceholder
import jp.co.weltalin.android.news.v2.app.view.FooterSpec
import jp.co.weltalin.android.news.v2.domain.Error
import jp.co.weltalin.android.news.v2.domain.SpotItem

/**
 * TopListのデータを管理する
 */
class TopListState(
    private val footerLoading: TimelinePlaceholder = TimelinePlaceholder()
) {
    /**
     * Kept across setArticlesAndSpots calls that pass null.
     */
    private var wideArticles: List<Any> = listOf()
    private var articles: List<Any> = listOf()
    private var adList: List<AdItem> = listOf()
    private var spots: List<SpotItem> = listOf()
    private var errorItems: List<TimelineFooterItem> = listOf()
    private var loadingItems: List<TimelinePlaceholder> = listOf()

    /**
     * リストの描画に必要なitemのリストを取得する
     */
    private val items: List<Any>
        get() = spots + createTopDivider() + wideArticles + insertAds() + loadingItems + errorItems

    /**
     * An error after some content has shown gets the plain footer; with no articles and no ads it
     * is treated as an initial load failure.
     */
    private fun createErrorItems(error: Error): List<TimelineFooterItem> {
        return if (articles.isNotEmpty() || adList.isNotEmpty()) {
            listOf(TimelineFooterError(error))
        } else {
            listOf(TimelineFooterInitialError(error))
        }
    }

    /**
     * Ad indices count positions in the final list, so each insert shifts later ones. With
     * articles [a, b, c] and ads at 1 and 3: the first goes to 1 giving [a, X, b, c], the second
     * to 3 giving [a, X, b, Y, c].
     */
    private fun insertAds(): List<Any> {
        var offset = 0
        val insertedList = articles.toMutableList()

        adList.forEach {
            val actualIndex = it.index + offset

            // An index past the end is skipped without raising offset; it can appear after more
            // articles are appended, since the list is rebuilt each time.
            if (insertedList.size >= actualIndex) {
                insertedList.add(actualIndex, it)
                offset++
            }
        }

        return insertedList.toList()
    }

    /**
     * トップ表示のヘッダー
     */
    private fun createTopDivider(): List<FooterSpec> {
        return listOf(FooterSpec)
    }

    /**
     * Listに対してコンテンツを追加する
     */
    fun appendArticles(articles: List<BylineListItem>, hasNext: Boolean): List<Any> {
        // Appends rather than replaces; ads keep their indices and are reinserted on the next
        // rebuild.
        this.articles = this.articles + articles
        errorItems = listOf()
        loadingItems = listOf(footerLoading).takeIf { hasNext } ?: listOf()

        return items
    }

    /**
     * データにspotのコンテンツが含まれるかを取得する
     */
    fun hasSpots(): Boolean {
        return spots.isNotEmpty()
    }

    /**
     * Listの広告のリクエストを取得する
     */
    fun getAdRequests(): List<NativeAdData> {
        return adList.map {
            it.data
        }
    }

    /**
     * Listに対してコンテンツを設定する
     */
    fun setArticlesAndSpots(
        wideArticles: List<BylineListItem>?,
        articles: List<BylineListItem>,
        spots: List<SpotItem>,
        hasNext: Boolean,
    ): List<Any> {
        this.spots = spots
        // Null leaves the previous wide articles in place instead of clearing them.
        if (wideArticles != null) {
            this.wideArticles = wideArticles
        }
        this.articles = articles
        errorItems = listOf()
        loadingItems = listOf(footerLoading).takeIf { hasNext } ?: listOf()

        return items
    }

    /**
     * Listに対しての広告のデータを更新する
     */
    fun updateAds(adList: List<AdItem>): List<Any> {
        // Replaces every ad; earlier ads not in the new list disappear.
        this.adList = adList
        return items
    }

    /**
     * Listに対してフッターのエラーを設定する
     */
    fun showError(error: Error): List<Any> {
        errorItems = createErrorItems(error)
        loadingItems = listOf()

        return items
    }

    /**
     *  Listに対してspotのデータを設定する
     */
    fun updateSpots(spots: List<SpotItem>): List<Any> {
        this.spots = spots

        return items
    }
}
