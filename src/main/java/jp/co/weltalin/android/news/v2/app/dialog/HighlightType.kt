/*
 * Fixed string keys that the dislike dialog attaches to highlight option clicks.
 */
package jp.co.weltalin.android.news.v2.app.dialog

sealed class HighlightType(val value: String) {
    object HighlightNone : HighlightType("hl_none")
    object HighlightOther : HighlightType("hl_other")
    object HighlightTopic : HighlightType("hl_topic")
    object HighlightVlm : HighlightType("hl_vlm")
}
