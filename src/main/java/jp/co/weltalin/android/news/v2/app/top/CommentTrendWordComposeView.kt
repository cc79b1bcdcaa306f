/*
 * Hosts the comment trend-word module as a Compose view inside a View layout. Only uiState is
 * Compose state, so only assigning it redraws the view. The three callback properties are plain
 * fields that Content reads when it composes. Content shows nothing until a success state is set.
 * It then passes the state's trend keywords and the current callbacks to CommentTrendModule.
 */
package jp.co.weltalin.android.news.v2.app.top

import android.content.Context
import android.util.AttributeSet
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.AbstractComposeView
import jp.co.weltalin.android.news.v2.app.compose.NewsTheme
import jp.co.weltalin.android.news.v2.app.top.compose.CommentTrendModule
import news.state.TrendState.AllTrends

class CommentTrendWordComposeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : AbstractComposeView(context, attrs, defStyle) {

    private val uiStateHolder = mutableStateOf<TopState.SuccessState?>(null)

    var uiState: TopState.SuccessState?
        get() = uiStateHolder.value
        set(value) {
            uiStateHolder.value = value
        }

    /**
     * Unlike uiState, these handlers are not observed by Compose. A newly assigned handler reaches
     * CommentTrendModule only on the next recomposition, for example after uiState changes.
     */
    private var onCommentTrendItemClickHandler: (AllTrends.TrendKeyword) -> Unit = {}
    var onCommentTrendItemClick: (AllTrends.TrendKeyword) -> Unit
        get() = onCommentTrendItemClickHandler
        set(value) {
            onCommentTrendItemClickHandler = value
        }

    private var onRecommendCommentClickHandler: () -> Unit = {}
    var onRecommendCommentClick: () -> Unit
        get() = onRecommendCommentClickHandler
        set(value) {
            onRecommendCommentClickHandler = value
        }

    /**
     * The default no-op drops visible-item reports until a real handler is assigned.
     */
    private var onVisibleItemsHandler: (List<AllTrends.TrendKeyword>) -> Unit = {}
    var onVisibleCommentTrendWordItems: (List<AllTrends.TrendKeyword>) -> Unit
        get() = onVisibleItemsHandler
        set(value) {
            onVisibleItemsHandler = value
        }

    @Composable
    override fun Content() {
        // A null state leaves the view blank, and no callbacks are passed on.
        val state = uiState ?: return
        NewsTheme {
            CommentTrendModule(
                commentTrendItems = state.items.trendKeywords,
                onCommentTrendItemClick = onCommentTrendItemClick,
                onRecommendCommentClick = onRecommendCommentClick,
                onVisibleCommentTrendWordItems = onVisibleCommentTrendWordItems
            )
        }
    }
}
