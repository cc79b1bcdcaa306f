/*
 * Lists comment sort orders, each pairing the query value sent as param with a label string
 * resource resolved on demand.
 */
package jp.co.weltalin.android.news.v2.domain.comment

import app.context.ContextUtils
import jp.co.weltalin.android.news.R

enum class CommentSort( val param: String, private val labelId: Int ) {
    SCORE( "-score", R.string.news_comment_option_order_score ),
    NEWEST( "-create_time", R.string.news_comment_option_order_newest),
    /**
     * The NEW_ entries reuse the same labels as SCORE and NEWEST, but their param lacks the
     * leading minus, so two orders share one label.
     */
    NEW_SCORE( "score", R.string.news_comment_option_order_score ),
    NEW_NEWEST( "create_time", R.string.news_comment_option_order_newest);

    fun label() = ContextUtils.getStringById(labelId)
}
