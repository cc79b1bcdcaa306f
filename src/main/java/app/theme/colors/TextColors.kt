/*
 * Light theme text colours; LightTextColors puts three of the five into differently named slots,
 * and DarkTextColors reuses onSurface.
 */
package app.theme.colors

import androidx.compose.ui.graphics.Color

object TextColors {
    val onPrimary: Color = Color(0xFFFFFFFF)
    val onSurface: Color = Color(0xFFFFFFFF)
    val onSurfaceFaint: Color = Color(0xFF444444)
    val onSurfaceMuted: Color = Color(0xFF777777)
    val white: Color = Color(0xFF949494)
}
