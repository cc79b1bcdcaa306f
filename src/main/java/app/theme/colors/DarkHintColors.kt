/*
 * The dark hint colour comes from BorderColors, and HintPalette.primary() returns it too.
 */
package app.theme.colors

import androidx.compose.ui.graphics.Color

class DarkHintColors : ThemeColors.HintPalette {
    override val hint: Color = BorderColors.border
}
