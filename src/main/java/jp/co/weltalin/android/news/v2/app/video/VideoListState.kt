/*
 * Keeps the video list as separate sections (spot, live, articles, loading row, error row) and
 * flattens them into one list for display. Each mutator replaces or extends one section and
 * returns a fresh buildItems() result, so callers always get the whole list after a change. The
 * loading and error rows are mutually exclusive: setLoading clears the error, and setError turns
 * loading off first. toItems turns fetched articles into list entries, either by article type or
 * as text-only rows.
 */
package jp.co.weltalin.android.news.v2.app.video

import jp.co.weltalin.android.news.v2.app.view.SpacingSpec
import jp.co.weltalin.android.news.v2.domain.EmbeddedHtml
import jp.co.weltalin.android.news.v2.domain.Error
import jp.co.weltalin.android.news.v2.domain.SpotItem
import jp.co.weltalin.android.news.v2.domain.Type
import jp.co.weltalin.android.news.v2.domain.VideoNewsArticle
import app.notification.settings.showOnlyText

class VideoListState(
    private var live: List<EmbeddedHtml> = emptyList(),
    private var articleList: MutableList<ListItem> = mutableListOf(),
    private var spot: List<SpotItem> = emptyList(),
    private var loading: List<LoadingItem> = emptyList(),
    private var error: List<ErrorItem> = emptyList()
) {

    // A single spacing entry follows the live section when it has content.
    private fun buildLiveSection(): List<SpacingSpec> {
        return if (live.isNotEmpty()) listOf(SpacingSpec) else emptyList()
    }

    /**
     * Concatenation builds a new list, so the previous list object is left unmodified. Duplicates
     * are kept. Nothing checks whether a load is in progress.
     */
    fun addArticles(list: List<ListItem>): List<Any> {
        articleList = (articleList + list).toMutableList()
        return buildItems()
    }

    fun reset(): List<Any> {
        live = emptyList()
        articleList = mutableListOf()
        spot = emptyList()
        loading = emptyList()
        error = emptyList()
        return buildItems()
    }

    fun clearError(): List<Any> {
        error = emptyList()
        return buildItems()
    }

    /**
     * The section order is fixed. For example, 1 spot, 2 live entries, 3 articles and loading on
     * give 1 + 2 + 1 spacing + 3 + 1 = 8 entries. The error row comes last.
     */
    fun buildItems(): List<Any> {
        return listOf(
            spot,
            live,
            buildLiveSection(),
            articleList,
            loading,
            error
        ).flatten()
    }

    /**
     * When isOnlyText is omitted, showOnlyText() is read on every call, and a true value overrides
     * the type mapping. Every input yields exactly one entry, with UNKNOWN mapping to EmptyItem,
     * so the output is the same size as the input.
     */
    fun toItems(
        list: List<VideoNewsArticle>,
        isOnlyText: Boolean = showOnlyText()
    ): List<ListItem> {
        return list.map {
            if (isOnlyText) {
                ArticleNoImageItem(
                    data = it
                )
            } else {
                when (it.type) {
                    Type.UNKNOWN -> {
                        EmptyItem
                    }
                    Type.ARTICLE -> {
                        ArticleItem(
                            data = it
                        )
                    }
                    Type.ARTICLE_WIDE -> {
                        ArticleWideItem(
                            data = it
                        )
                    }
                }
            }
        }
    }

    fun setError(error: Error): List<Any> {
        // Removing the loading row here means a failed load ends with the error row as the last
        // entry. The error cleared inside setLoading is replaced on the next line.
        setLoading(false)
        this.error = listOf(
            ErrorItem(
                error = error
            )
        )
        return buildItems()
    }

    fun hasError(): Boolean {
        return error.isNotEmpty()
    }

    fun setLoading(state: Boolean): List<Any> {
        // Any change to loading, on or off, also drops an existing error row.
        error = emptyList()
        loading = if (state) listOf(LoadingItem) else emptyList()
        return buildItems()
    }

    fun setLive(live: List<EmbeddedHtml>): List<Any> {
        this.live = live
        return buildItems()
    }

    fun setSpot(spot: List<SpotItem>): List<Any> {
        this.spot = spot
        return buildItems()
    }
}
