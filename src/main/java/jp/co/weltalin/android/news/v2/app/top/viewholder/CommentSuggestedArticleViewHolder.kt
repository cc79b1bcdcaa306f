/*
 * Wraps a CommentSuggestedArticleComposeView as a RecyclerView row; bind pushes a
 * CommentState.Success into the view and wires its click to return that same state.
 */
package jp.co.weltalin.android.news.v2.app.top.viewholder

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.news.v2.app.top.CommentState
import jp.co.weltalin.android.news.v2.app.top.CommentSuggestedArticleComposeView

class CommentSuggestedArticleViewHolder(
    view: CommentSuggestedArticleComposeView
) : RecyclerView.ViewHolder(view) {

    private val composeView: CommentSuggestedArticleComposeView = view

    fun bind(
        uiState: CommentState.Success,
        onClick: (CommentState.Success) -> Unit,
    ) {
        composeView.uiState = uiState
        // The lambda captures this bind's uiState, so a recycled holder reports its latest item,
        // not an earlier one.
        composeView.onClick = {
            onClick.invoke(uiState)
        }
    }

    companion object Factory {
        fun create(context: Context) = CommentSuggestedArticleViewHolder(
            CommentSuggestedArticleComposeView(context)
        )
    }
}
