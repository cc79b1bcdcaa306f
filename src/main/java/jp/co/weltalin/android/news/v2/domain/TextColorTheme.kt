/*
 * Pairs the color resources for comment text and history text. The two themes use the same two
 * colors, swapped between the fields.
 */
package jp.co.weltalin.android.news.v2.domain

import androidx.annotation.ColorRes
import jp.co.weltalin.android.news.R

sealed class TextColorTheme(
    @ColorRes val commentTextColor: Int,
    @ColorRes val historyTextColor: Int
) {
    object LightTextColors : TextColorTheme(
        R.color.dark_font_010203,
        R.color.light_color_ffffff
    )

    object DarkTextColors : TextColorTheme(
        R.color.light_color_ffffff,
        R.color.dark_font_010203
    )
}
