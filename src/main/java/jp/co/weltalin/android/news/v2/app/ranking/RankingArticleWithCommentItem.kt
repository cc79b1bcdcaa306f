/*
 * Article ranking row that also carries a comment icon URL and comment text, exposing the wrapped
 * article's fields so it meets the RankingItem contract.
 */
package jp.co.weltalin.android.news.v2.app.ranking

import jp.co.weltalin.android.news.v2.domain.RankingArticle

data class RankingArticleWithCommentItem(
    val article: RankingArticleItem = RankingArticleItem(),
    val iconUrl: String = "",
    val commentText: String = ""
) : RankingItem() {
    /**
     * Initialized from the article parameter at construction, so a copy with a different article
     * gets them recomputed.
     */
    override val id: String = article.id
    override val serviceCode: String = article.serviceCode
    private val title: String = article.title
    private val cpName: String = article.cpName
    override val url: String = article.url
    override val readId: String = article.readId
    override val rank: Int = article.rank
    private val rankLabel: String = article.rankLabel
    private val commentRateLabel: String = article.commentRateLabel
    private val shareText: String = article.shareText
    private val isRead: Boolean = article.isRead

    /**
     * Builds the inner article row from the same position and read flag, then takes the icon URL
     * and text from the article's comment fields.
     */
    constructor(
        posValue: Int,
        article: RankingArticle,
        isRead: Boolean
    ) : this(RankingArticleItem(posValue, article, isRead), article.commentIconUrl, article.commentText)
}
