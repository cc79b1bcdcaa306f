/*
 * Sealed type for disaster content, holding HTML text, with a nested sealed link type that
 * separates HTML links from native links by URL.
 */
package jp.co.weltalin.android.news.v2.app.disaster

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 1)
sealed class DisasterContent {
    data class TextContent(val html: String) : DisasterContent()

    sealed class ContentLink {
        data class HtmlLink(val url: String) : ContentLink()
        data class NativeLink(val url: String) : ContentLink()
    }

}
