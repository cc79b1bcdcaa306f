package jp.co.weltalin.android.news.v2.app.top.viewholder

/**
 * What the user did on the emergency alert cell, as EmgViewHolder reports it.
 */
sealed class EmgAction {
    /** The alert's link was opened; [url] is the page it points to. */
    data class ClickAction(val url: String) : EmgAction()

    /** The alert was dismissed. */
    object DismissAction : EmgAction()
}
