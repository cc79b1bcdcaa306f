package jp.co.weltalin.android.news.v2.domain.comment

import I2.u_2
import jp.co.weltalin.android.news.libs.comment.data.CommentListResponseData
import jp.co.weltalin.android.news.v2.domain.ArticleDetail

interface CommentListLoader {
    fun load( contentId: String, number: Int, start: Int, sort: CommentSort): u_2<CommentListResponseData>
    /**
     * The ArticleDetail half of the pair may be null.
     */
    fun loadWithArticle( contentId: String, number: Int, start: Int, sort: CommentSort): u_2<Pair<CommentListResponseData, ArticleDetail?>>
}
