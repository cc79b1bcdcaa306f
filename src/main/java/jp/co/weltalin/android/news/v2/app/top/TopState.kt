/*
 * Models the top screen as a sealed state: loading, nothing to show, or success holding all
 * trends. Success also nests suggestion log items that carry a section and slot key; keyword items
 * add a rank position and custom parameters.
 */
package jp.co.weltalin.android.news.v2.app.top

import analytics.ArticlePosition
import analytics.CustomParamsProvider
import analytics.IndexedItem
import analytics.LogItem
import androidx.compose.runtime.internal.StabilityInferred
import news.state.TrendState

sealed interface TopState {
    @StabilityInferred(parameters = 0)
    data class SuccessState(
        val items: TrendState.AllTrends
    ) : TopState {
        /**
         * Every subclass keeps the default section and sets only its slot key.
         */
        @StabilityInferred(parameters = 1)
        sealed class SuggestionItem(
            override val sec: String = "cmt_tl",
            override val slk: String
        ) : LogItem {

            @StabilityInferred(parameters = 1)
            data object TitleItem : SuggestionItem(slk = "title")

            @StabilityInferred(parameters = 0)
            data class KeywordItem(
                private val item: TrendState.AllTrends.TrendKeyword
            ) : SuggestionItem(slk = "keyword"), IndexedItem, CustomParamsProvider {
                /**
                 * Wrapped once at construction, so getPosition returns the same object each call.
                 */
                private val rank = ArticlePosition(item.rank)
                /**
                 * Gives the trend keyword text under the key "keyword".
                 */
                override val customParams: HashMap<String, String> = hashMapOf("keyword" to item.text)

                override fun getPosition(): ArticlePosition {
                    return rank
                }
            }
        }
    }

    @StabilityInferred(parameters = 1)
    data object NoneState : TopState

    @StabilityInferred(parameters = 1)
    data object LoadingState : TopState
}
