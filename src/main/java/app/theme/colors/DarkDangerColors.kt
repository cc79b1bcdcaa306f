/*
 * The dark theme's danger colour borrows WarningColors.warning rather than DangerColors.danger.
 */
package app.theme.colors

import androidx.compose.ui.graphics.Color

class DarkDangerColors : ThemeColors.DangerPalette {
    override val danger: Color = WarningColors.warning
}
