/*
 * An immutable article entry with text fields and a position, whose sec and slk come from
 * MyProfileUlt.ARTICLE.
 */
package jp.co.weltalin.android.news.v2.app.mypage.myprofile

import analytics.ArticlePosition
import analytics.IndexedItem
import android.net.Uri

data class MyProfileNoImageArticleItem(
    val title: String,
    val cpName: String,
    val url: String,
    val contentId: String,
    val elapsedTime: String,
    override val pos: ArticlePosition
) : MyProfileItem(), IndexedItem {

    /**
     * These body properties are set at construction and left out of the data class equals,
     * hashCode and toString, which compare only constructor values.
     */
    private val article = MyProfileUlt.ARTICLE
    override val sec = article.sec
    override val slk = article.slk

    // null when the url can't be parsed
    val uri: Uri? = runCatching { Uri.parse(url) }.getOrNull()
}
