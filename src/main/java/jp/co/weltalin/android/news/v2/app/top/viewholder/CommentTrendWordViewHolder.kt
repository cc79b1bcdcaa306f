/*
 * Binds a CommentTrendWordComposeView row to a TopState.SuccessState and routes its callbacks
 * through one onClick and one visibility callback. A keyword click passes the keyword through, a
 * recommend-comment click is reported as TitleItem, and visibility reports become SuggestionItem
 * lists. The Factory builds the holder from a Context.
 */
package jp.co.weltalin.android.news.v2.app.top.viewholder

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.news.v2.app.top.CommentTrendWordComposeView
import jp.co.weltalin.android.news.v2.app.top.TopState

class CommentTrendWordViewHolder(
    view: CommentTrendWordComposeView
) : RecyclerView.ViewHolder(view) {

    private val composeView: CommentTrendWordComposeView = view

    fun bind(
        uiState: TopState.SuccessState,
        onClick: (Any) -> Unit,
        onVisibleCommentTrendWordItems: (List<TopState.SuccessState.SuggestionItem>) -> Unit,
    ) {
        composeView.uiState = uiState
        composeView.onCommentTrendItemClick = { trendKeyword ->
            onClick.invoke(trendKeyword)
        }
        composeView.onRecommendCommentClick = {
            onClick.invoke(TopState.SuccessState.SuggestionItem.TitleItem)
        }
        // The title always comes first, then one KeywordItem per visible keyword in order. For
        // example, keywords a and b give [TitleItem, KeywordItem(a), KeywordItem(b)], and an empty
        // report still yields [TitleItem].
        composeView.onVisibleCommentTrendWordItems = { itemList ->
            val completedList = mutableListOf<TopState.SuccessState.SuggestionItem>()
            completedList.add(TopState.SuccessState.SuggestionItem.TitleItem)
            itemList.forEach { trendKeyword ->
                completedList.add(TopState.SuccessState.SuggestionItem.KeywordItem(trendKeyword))
            }
            onVisibleCommentTrendWordItems.invoke(completedList)
        }
    }

    companion object Factory {

        fun create(context: Context) = CommentTrendWordViewHolder(
            CommentTrendWordComposeView(context)
        )
    }
}
