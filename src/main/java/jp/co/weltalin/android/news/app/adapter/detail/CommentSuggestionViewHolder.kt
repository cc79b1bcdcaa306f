/*
 * Passes the suggested text and two click handlers straight into a
 * CommentSuggestedDetailTimelineComposeView. Item carries only the text, so two suggestion entries
 * with the same text are equal.
 */
package jp.co.weltalin.android.news.app.adapter.detail

import androidx.recyclerview.widget.RecyclerView

class CommentSuggestionViewHolder(view: CommentSuggestedDetailTimelineComposeView) : RecyclerView.ViewHolder(view) {
    private val suggestionView = view

    fun bind(
        suggestedText: String,
        onReportClick: () -> Unit,
        onDisclaimerClick: () -> Unit,
    ) {
        suggestionView.suggestedText = suggestedText
        suggestionView.onReportClick = onReportClick
        suggestionView.onDisclaimerClick = onDisclaimerClick
    }

    data class Item(val suggestedText: String)
}
