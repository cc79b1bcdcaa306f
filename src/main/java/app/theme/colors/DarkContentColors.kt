/*
 * Dark content palette from InverseColors, so the interface defaults make primary() return white
 * and secondary() return black.
 */
package app.theme.colors

import androidx.compose.ui.graphics.Color

class DarkContentColors : ThemeColors.ContentPalette {
    override val grey: Color = InverseColors.black
    override val primaryVariant: Color = InverseColors.white
}
