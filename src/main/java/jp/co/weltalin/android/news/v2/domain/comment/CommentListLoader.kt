/*
 * Declares asynchronous loading of a comment list response for a content id and sort order, with a
 * variant that also yields the article detail as a pair.
 */
package jp.co.weltalin.android.news.v2.domain.comment

import io.reactivex.Single
import jp.co.weltalin.android.news.libs.comment.data.CommentListResponseData
import jp.co.weltalin.android.news.v2.domain.ArticleDetail

interface CommentListLoader {
    fun load( contentId: String, number: Int, start: Int, sort: CommentSort): Single<CommentListResponseData>
    fun loadWithArticle( contentId: String, number: Int, start: Int, sort: CommentSort): Single<Pair<CommentListResponseData, ArticleDetail>>
}
