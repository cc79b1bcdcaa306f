/*
 * The dark disabled colour reuses SecondaryColors.secondary, not the light theme's DisabledColors.
 */
package app.theme.colors

import androidx.compose.ui.graphics.Color

class DarkDisabledColors : ThemeColors.DisabledPalette {
    override val disabled: Color = SecondaryColors.secondary
}
