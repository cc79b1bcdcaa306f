package jp.co.weltalin.android.news.v2.domain.comment

import I2.u_2
import jp.co.weltalin.android.news.libs.comment.data.CommentListResponseData

interface CommentListService {
    fun load( contentId: String, number: Int, start: Int, sort: CommentSort): u_2<CommentListResponseData>
}
