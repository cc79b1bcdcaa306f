/*
 * Article entry built from a MyHistoryArticle and its list index. It also acts as an IndexedItem,
 * so each entry is logged as section hist, link art, with an ArticlePosition made from that index.
 */
package jp.co.weltalin.android.news.v2.app.mypage.myhistory

import analytics.ArticlePosition
import analytics.IndexedItem
import jp.co.weltalin.android.news.libs.base.data.ImageData
import jp.co.weltalin.android.news.v2.domain.MyHistoryArticle

data class HistoryItem(
    override val pos: ArticlePosition,
    val title: String,
    val image: ImageData,
    val cpName: String,
    val isTopics: Boolean,
    val id: String,
    val serviceCode: String,
    val url: String,
    val shareText: String,
) : MyHistoryItem(), IndexedItem {
    /**
     * True only when the image URL is neither null nor empty, so a null URL and an empty URL both
     * count as having no image.
     */
    val hasImageUrl: Boolean = image.url.isNullOrEmpty().not()
    override val sec: String = "hist"
    override val slk: String = "art"
    override fun getPosition(): ArticlePosition
        = pos

    /**
     * The index becomes the logged position, and the share text is taken from the article once,
     * when the item is built.
     */
    constructor(
        history: MyHistoryArticle,
        index: Int
    ) : this(
        pos = ArticlePosition(index),
        title = history.title,
        image = history.getImage(),
        cpName = history.cpName,
        isTopics = history.isTopics,
        id = history.id,
        serviceCode = history.serviceCode,
        url = history.url,
        shareText = history.shareText()
    )
}
