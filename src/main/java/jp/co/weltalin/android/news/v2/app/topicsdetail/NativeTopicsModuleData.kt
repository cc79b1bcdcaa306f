/*
 * Holds the display fields of one topic row in the article detail list and answers the view
 * holder's display questions about it. The two secondary constructors copy the same eleven fields,
 * in the same order, from either a Topics or a TopicsDetail. The helper methods decide whether a
 * detail link exists, whether comments are shown and how strongly the comment count is colored.
 */
package jp.co.weltalin.android.news.v2.app.topicsdetail

import app.context.ContextUtils
import app.analytics.ual.UALParams

import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.v2.domain.Topics
import jp.co.weltalin.android.news.v2.domain.TopicsDetail

/**
 * 記事表示画面のWebView記事一覧画面に表示するデータクラス.
 */
data class NativeTopicsModuleData(
    val id: String,
    val title: String,
    val displayDate: String,
    val commentCount: Int,
    val description: String,
    val detailLinkText: String,
    val detailLinkUrl: String,
    val ualParams: UALParams,
    val isOriginal: Boolean,
    val snsModule: TopicsDetail.SnsModule,
    val authorName: String,
) {

    /**
     * The mapping is positional and articleTitle becomes title; if the primary constructor's
     * parameters are reordered, both secondary constructors must change with it, since adjacent
     * String parameters would swap without a compile error.
     */
    constructor(data: Topics) : this(
        data.id,
        data.articleTitle,
        data.displayDate,
        data.commentCount,
        data.description,
        data.detailLinkText,
        data.detailLinkUrl,
        data.ualParams,
        data.isOriginal,
        data.snsModule,
        data.authorName,
    )

    /**
     * Mirrors the Topics constructor exactly, so either source gives an equal data object for the
     * same values.
     */
    constructor(data: TopicsDetail) : this(
        data.id,
        data.articleTitle,
        data.displayDate,
        data.commentCount,
        data.description,
        data.detailLinkText,
        data.detailLinkUrl,
        data.ualParams,
        data.isOriginal,
        data.snsModule,
        data.authorName
    )

    /**
     * UalParamsのデータから詳細リンクを持っているかどうかを判定.
     */
    fun hasDetailLink(): Boolean = ualParams.id.isNotEmpty()

    /**
     * コメントを持っているかどうかを判定.
     */
    fun hasComments(): Boolean = hasCommentCountAboveThreshold

    /**
     * コメントが1件以上あるか.
     */
    private val hasCommentCountAboveThreshold: Boolean =
        commentCount > 0

    /**
     * コメント数の色の濃さの判断に使う.
     */
    fun isCommentCountVisible(): Boolean = commentCount >= ContextUtils.getIntegerById(
        R.integer.comment_count_min
    )
}
