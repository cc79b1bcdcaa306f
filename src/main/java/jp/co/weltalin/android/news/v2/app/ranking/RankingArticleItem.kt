/*
 * Flattens a ranking article into an immutable row model with its display labels, a share text and
 * a read flag, and gives every field a default value.
 */
package jp.co.weltalin.android.news.v2.app.ranking

import jp.co.weltalin.android.news.v2.domain.RankingArticle

data class RankingArticleItem(
    override val id: String = "",
    override val serviceCode: String = "",
    val title: String = "",
    val cpName: String = "",
    override val url: String = "",
    override val readId: String = "",
    override val rank: Int = 1,
    val rankLabel: String = "",
    val commentRateLabel: String = "",
    val shareText: String = "",
    val isRead: Boolean = false,
    val imageUrl: String = "",
    val hasImage: Boolean = false,
    val durationLabel: String = "",
    val hasVideo: Boolean = false
): RankingItem() {
    /**
     * Copies each field from the article, computes shareText by calling the article once, and
     * takes isRead from the caller rather than from the article.
     */
    constructor(posValue: Int, article: RankingArticle, isRead: Boolean): this(
        id = article.id,
        serviceCode = article.serviceCode,
        title = article.title,
        cpName = article.cpName,
        url = article.url,
        readId = article.readId,
        rank = article.rank,
        rankLabel = article.rankLabel,
        commentRateLabel = article.commentRateLabel,
        shareText = article.shareText(),
        isRead = isRead,
        imageUrl = article.imageUrl,
        hasImage = article.hasImage,
        durationLabel = article.durationLabel,
        hasVideo = article.hasVideo
    )
}
