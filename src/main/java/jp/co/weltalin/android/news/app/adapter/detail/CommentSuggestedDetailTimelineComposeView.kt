/*
 * Wraps the Compose CommentSuggestedDetailTimeline so it can sit in View-based layouts such as
 * list rows. Each public property reads and writes a mutableStateOf holder. Assigning the text or
 * a click handler from view code therefore recomposes Content, which draws the timeline inside
 * NewsTheme with the latest values.
 */
package jp.co.weltalin.android.news.app.adapter.detail

import android.content.Context
import android.util.AttributeSet
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.AbstractComposeView
import jp.co.weltalin.android.news.v2.app.compose.NewsTheme
import jp.co.weltalin.android.news.v2.app.detail.compose.CommentSuggestedDetailTimeline

class CommentSuggestedDetailTimelineComposeView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : AbstractComposeView(context, attrs, defStyle) {

    /**
     * The initial values are empty text and no-op handlers, so Content can render before the
     * caller sets anything.
     */
    private val suggestedTextState = mutableStateOf("")
    private val reportClickState = mutableStateOf<() -> Unit>({})
    private val disclaimerClickState = mutableStateOf<() -> Unit>({})

    var suggestedText: String
        get() = suggestedTextState.value
        set(value) { suggestedTextState.value = value }

    var onReportClick: () -> Unit
        get() = reportClickState.value
        set(value) { reportClickState.value = value }

    var onDisclaimerClick: () -> Unit
        get() = disclaimerClickState.value
        set(value) { disclaimerClickState.value = value }

    /**
     * Content reads the values through the getters, which subscribes it to the state holders, so
     * later setter calls trigger recomposition.
     */
    @Composable
    override fun Content() {
        NewsTheme {
            CommentSuggestedDetailTimeline(
                suggestedText = suggestedText,
                onReportClick = onReportClick,
                onDisclaimerClick = onDisclaimerClick
            )
        }
    }
}
