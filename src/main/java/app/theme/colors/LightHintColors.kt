/*
 * The light hint colour is taken directly from HintColors.hint.
 */
package app.theme.colors

import androidx.compose.ui.graphics.Color

class LightHintColors : ThemeColors.HintPalette {
    override val hint: Color = HintColors.hint
}
