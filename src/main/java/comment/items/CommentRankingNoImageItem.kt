/*
 * Same ranking entry as CommentRankingItem but without image, video and duration fields, and with
 * no defaults, so every field must be given. The secondary constructor builds it from a
 * RankingArticle and a raw position.
 */
package comment.items

import analytics.ArticlePosition
import jp.co.weltalin.android.news.v2.domain.RankingArticle

data class CommentRankingNoImageItem(override val title: String,
                                     val cpName: String,
                                     override val contentId: String,
                                     val commentRate: String,
                                     var isRead: Boolean,
                                     val hasDivider: Boolean,
                                     override val pos: ArticlePosition): RankingItem {
    constructor(data: RankingArticle,
                isRead: Boolean,
                hasDivider: Boolean,
                ultPosition : Int
    ) : this(data.title,
            data.cpName,
            data.contentId,
            data.commentRateLabel,
            isRead,
            hasDivider,
            ArticlePosition(ultPosition)
    )

    /**
     * Fixed for every instance and outside equals, as in CommentRankingItem.
     */
    override val sec = "ranking"
    override val slk = "art"
}
