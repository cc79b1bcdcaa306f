/*
 * Defines the closed set of display-setting events: one case per setting, each carrying its new
 * value, plus Empty, which carries nothing.
 */
package jp.co.weltalin.android.news.v2.app.settings.display.compose

import jp.co.weltalin.android.news.v2.domain.settings.FontSize

/**
 * Because the class is sealed, a when expression over these cases can be exhaustive without an
 * else branch.
 */
sealed class DisplaySettingEvent {
    object Empty : DisplaySettingEvent()
    data class Font(val fontSize: FontSize) : DisplaySettingEvent()
    data class Orientation(val orientation: Int) : DisplaySettingEvent()
    data class AutoPlay(val autoPlay: Int) : DisplaySettingEvent()
    data class Image(val shouldImageShown: Boolean) : DisplaySettingEvent()
    data class Comment(val shouldCommentShown: Boolean) : DisplaySettingEvent()
}
