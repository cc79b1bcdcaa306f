/*
 * The light danger colour is taken directly from DangerColors.danger.
 */
package app.theme.colors

import androidx.compose.ui.graphics.Color

class LightDangerColors : ThemeColors.DangerPalette {
    override val danger: Color = DangerColors.danger
}
