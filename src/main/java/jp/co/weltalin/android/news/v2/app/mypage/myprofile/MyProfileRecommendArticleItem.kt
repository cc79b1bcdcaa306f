/*
 * A recommended-article entry with a thumbnail URL and comment, video and divider flags, reading
 * sec and slk from MyProfileUlt.RECOMMEND_ARTICLE.
 */
package jp.co.weltalin.android.news.v2.app.mypage.myprofile

import analytics.ArticlePosition
import analytics.IndexedItem
import android.net.Uri

data class MyProfileRecommendArticleItem(
    val title: String,
    val thumbnailUrl: String,
    val cpName: String,
    val commentCount: Int,
    val url: String,
    val contentId: String,
    val needBottomDivider: Boolean,
    val hasVideo: Boolean,
    val durationLabel: String,
    override val pos: ArticlePosition
) : MyProfileItem(), IndexedItem {

    /**
     * These values match MyProfileNoImageRecommendArticleItem's, and because they are declared in
     * the body, equality compares only constructor values.
     */
    private val article = MyProfileUlt.RECOMMEND_ARTICLE
    override val sec = article.sec
    override val slk = article.slk

    /**
     * A count of zero or below gives false, and the text is the plain decimal, so 3 gives "3".
     */
    val hasComments = commentCount > 0
    val commentCountText = commentCount.toString()

    // null when the url can't be parsed
    val uri: Uri? = runCatching { Uri.parse(url) }.getOrNull()
}
