/*
 * Swaps ContentColors: primary() returns ContentColors.grey and secondary() returns
 * ContentColors.primaryVariant.
 */
package app.theme.colors

import androidx.compose.ui.graphics.Color

class LightContentColors : ThemeColors.ContentPalette {
    override val grey: Color = ContentColors.primaryVariant
    override val primaryVariant: Color = ContentColors.grey
}
