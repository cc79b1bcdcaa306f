/*
 * Wraps a news-live entry with null-safe title and icon defaults plus presence checks for display.
 */
package jp.co.weltalin.android.news.v2.domain

import jp.co.weltalin.android.news.libs.base.data.ImageData
import jp.co.weltalin.android.news.libs.newslive.data.NewsLiveEntryData

data class TopLive(
    val data: NewsLiveEntryData = NewsLiveEntryData(),
    val category: String = ""
) {
    /**
     * Evaluated once at construction; a null title becomes empty and a null icon becomes a default
     * ImageData.
     */
    val title = data.title ?: ""
    val icon = data.icon ?: ImageData()

    fun hasIcon() = icon.url.isNullOrEmpty().not()
    /**
     * A whitespace-only title counts as missing, while any non-empty icon URL counts as present.
     */
    fun hasTitle() = title.isBlank().not()
}
