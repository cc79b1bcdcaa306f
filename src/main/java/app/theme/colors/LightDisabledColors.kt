/*
 * The light disabled colour is taken directly from DisabledColors.disabled.
 */
package app.theme.colors

import androidx.compose.ui.graphics.Color

class LightDisabledColors : ThemeColors.DisabledPalette {
    override val disabled: Color = DisabledColors.disabled
}
