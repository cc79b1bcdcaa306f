/*
 * Holds one article row of the profile list as display strings plus its list position. It doubles
 * as an analytics IndexedItem whose sec and slk come from MyProfileUlt.ARTICLE. The raw url stays
 * private, and callers get a parsed Uri instead. Value equality is hand-written over all seven
 * constructor values.
 */
package jp.co.weltalin.android.news.v2.app.mypage.myprofile

import analytics.ArticlePosition
import analytics.IndexedItem
import android.net.Uri

internal class MyProfileArticleItem(
        val thumbnailUrl: String,
        val title: String,
        val cpName: String,
        private val url: String,
        val contentId: String,
        val elapsedTime: String,
        override val pos: ArticlePosition
) : MyProfileItem(), IndexedItem {
    /**
     * Every article item logs under the same ARTICLE pair; only pos varies between items.
     */
    private val ult = MyProfileUlt.ARTICLE
    override val sec: String = ult.sec
    override val slk: String = ult.slk

    /**
     * Computed once at construction; a parse exception yields null rather than failing the item.
     */
    internal val uri: Uri? = runCatching { Uri.parse(url) }.getOrNull()
    /**
     * False only for an empty string, so a blank one such as " " still counts as a thumbnail.
     */
    internal val hasThumbnail = !thumbnailUrl.isEmpty()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MyProfileArticleItem) return false

        if (thumbnailUrl != other.thumbnailUrl) return false
        if (title != other.title) return false
        if (cpName != other.cpName) return false
        if (url != other.url) return false
        if (contentId != other.contentId) return false
        if (elapsedTime != other.elapsedTime) return false
        if (pos != other.pos) return false

        return true
    }

    override fun hashCode(): Int {
        var result = thumbnailUrl.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + cpName.hashCode()
        result = 31 * result + url.hashCode()
        result = 31 * result + contentId.hashCode()
        result = 31 * result + elapsedTime.hashCode()
        result = 31 * result + pos.hashCode()
        return result
    }

    override fun toString(): String {
        return "MyProfileArticleItem(thumbnailUrl=$thumbnailUrl, title=$title, cpName=$cpName, url=$url, contentId=$contentId, elapsedTime=$elapsedTime, pos=$pos)"
    }
}
