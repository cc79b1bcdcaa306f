/*
 * Declares a single-shot load of a comment list response for a content id and a CommentSort order.
 */
package jp.co.weltalin.android.news.v2.domain.comment

import io.reactivex.Single
import jp.co.weltalin.android.news.libs.comment.data.CommentListResponseData

interface CommentListService {
    fun load( contentId: String, number: Int, start: Int, sort: CommentSort): Single<CommentListResponseData>
}
