/*
 * Holds one entry of a ranking list with an image, a video flag and a duration, in the shape
 * RankingItem asks for. The secondary constructor copies display fields from a RankingArticle and
 * wraps the given position in an ArticlePosition. isRead is mutable and, like every primary
 * constructor field, takes part in equals and hashCode.
 */
package comment.items

import analytics.ArticlePosition
import app.date.DateFormatUtils
import jp.co.weltalin.android.news.v2.domain.RankingArticle

data class CommentRankingItem(override val title: String = "",
                              val cpName: String = "",
                              override val contentId: String = "",
                              val imageUrl: String = "",
                              val hasImage: Boolean = false,
                              val commentRate: String = "",
                              val isVideo: Boolean = false,
                              val duration: String = DateFormatUtils.durationText(0),
                              var isRead: Boolean = false,
                              val hasDivider: Boolean = true,
                              override val pos: ArticlePosition = ArticlePosition(0)) : RankingItem {
    constructor(data: RankingArticle,
                isRead: Boolean,
                hasDivider: Boolean,
                ultPosition : Int
    ) : this(data.title,
            data.cpName,
            data.contentId,
            data.imageUrl,
            data.hasImage,
            data.commentRateLabel,
            data.hasVideo,
            data.durationLabel,
            isRead,
            hasDivider,
            ArticlePosition(ultPosition)
    )

    /**
     * Declared in the body, so sec and slk are the same for every instance and stay out of equals.
     */
    override val sec = "ranking"
    override val slk = "art"
}
