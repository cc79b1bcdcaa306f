/*
 * Read-only text of a list entry, with emptiness checks that Spot overrides using the same logic.
 */
package jp.co.weltalin.android.news.v2.domain

interface SpotContent {
    val title: String
    val subText: String
    val iconUrl: String
    val linkUrl: String

    fun hasTitle() = title.isNotEmpty()
    fun hasSubText() = subText.isNotEmpty()
    fun hasIconUrl() = iconUrl.isNotEmpty()
    fun hasLinkUrl() = linkUrl.isNotEmpty()
}
