/*
 * Hosts a Compose suggested-article card inside the View system. uiState and onClick are backed by
 * Compose mutable state, so assigning either from view code recomposes Content. Content draws
 * nothing while uiState is null. Otherwise it wraps the card in NewsTheme and passes it the
 * article fields and display flags from the state.
 */
package jp.co.weltalin.android.news.v2.app.top

import android.content.Context
import android.util.AttributeSet
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.AbstractComposeView
import jp.co.weltalin.android.news.v2.app.compose.NewsTheme
import jp.co.weltalin.android.news.v2.app.top.compose.CommentSuggestedArticleContent

class CommentSuggestedArticleComposeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : AbstractComposeView(context, attrs, defStyle) {

    /**
     * Null until the caller supplies a success state.
     */
    private val uiStateHolder = mutableStateOf<CommentState.Success?>(null)
    /**
     * Starts as a no-op, so a tap before any handler is assigned does nothing.
     */
    private val onClickHolder = mutableStateOf<() -> Unit>({})

    var uiState: CommentState.Success?
        get() = uiStateHolder.value
        set(value) {
            uiStateHolder.value = value
        }

    var onClick: () -> Unit
        get() = onClickHolder.value
        set(value) {
            onClickHolder.value = value
        }

    @Composable
    override fun Content() {
        // Returning early leaves the view empty. A later non-null assignment triggers
        // recomposition and shows the card.
        val item = uiState ?: return

        NewsTheme {
            // The thumbnail is passed only when isCommentVisible is true, and the suggested text
            // only when shouldShowSuggestedText is true; otherwise each is null. The click lambda
            // reads onClick when tapped, so it uses the latest handler.
            CommentSuggestedArticleContent(
                title = item.item.article.title,
                cpName = item.item.article.cpName,
                imageData = if (item.isCommentVisible) item.item.article.imageData else null,
                commentCount = item.item.article.commentCount,
                commentCountUiType = item.commentCountUiType,
                suggestedText = if (item.shouldShowSuggestedText) item.item.article.aiContent.suggestedText else null,
                isRead = item.isRead,
                isLargeThumbnail = item.isLargeThumbnail,
                onClick = { onClick() }
            )
        }
    }
}
