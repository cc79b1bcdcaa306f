/*
 * Holds one immutable snapshot of display settings; every field has a default, so
 * DisplaySettingData() yields a complete baseline state.
 */
package jp.co.weltalin.android.news.v2.app.settings.display.compose

import jp.co.weltalin.android.news.v2.domain.settings.FontSize

data class DisplaySettingData(
    val fontSize: FontSize = FontSize.MEDIUM,
    val isTable: Boolean = false,
    val orientation: Int = 0,
    val autoPlay: Int = 0,
    val shouldCommentShown: Boolean = false,
    val shouldImageShown: Boolean = false
)
