/*
 * Fixed button colours; LightButtonColors maps each to a differently named slot, and
 * DarkButtonColors reuses hover and accentLight.
 */
package app.theme.colors

import androidx.compose.ui.graphics.Color

object ButtonColors {
    val accentLight: Color = Color(0xFF00B9C6)
    val accentMuted: Color = Color(0xFFDD6214)
    val border: Color = Color(0xFFEBEBEB)
    val hover: Color = Color(0xFF0069FC)
    val primary: Color = Color(0xFFF14B43)
    val primaryDark: Color = Color(0xFFB97904)
}
