/*
 * Danger colour for the light theme, via LightDangerColors; the dark theme takes
 * WarningColors.warning instead.
 */
package app.theme.colors

import androidx.compose.ui.graphics.Color

object DangerColors {
    val danger: Color = Color(0xFFFF5260)
}
