/*
 * Ranking row for an article shown without an image, holding the article's fields directly as data
 * class properties.
 */
package jp.co.weltalin.android.news.v2.app.ranking

import jp.co.weltalin.android.news.v2.domain.RankingArticle

data class RankingNoImageArticleItem(
    override val id: String = "",
    override val serviceCode: String = "",
    val title: String = "",
    val cpName: String = "",
    override val url: String = "",
    override val readId: String = "",
    override val rank: Int = 1,
    val rankLabel: String = "",
    val commentRateLabel: String = "",
    private val shareText: String = "",
    val isRead: Boolean = false
) : RankingItem() {
    /**
     * Fills the fields from the article in declaration order. Rank comes from article.rank, and
     * shareText comes from calling the article's shareText().
     */
    constructor(
        posValue: Int,
        article: RankingArticle,
        isRead: Boolean
    ) : this(
            article.id,
            article.serviceCode,
            article.title,
            article.cpName,
            article.url,
            article.readId,
            article.rank,
            article.rankLabel,
            article.commentRateLabel,
            article.shareText(),
            isRead
    )
}
