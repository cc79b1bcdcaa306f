package jp.co.weltalin.android.news.v2.app.view

import jp.co.weltalin.android.news.v2.domain.comment.CommentModule

/**
 * 記事詳細画面 のコメント部分のFooterViewを配置するための情報を持つ
 */
data class DetailCommentFooterSpaceItem(
    val comment: CommentModule?
)
