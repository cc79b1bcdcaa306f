/*
 * Light surface colours where scrim is black at alpha byte 0xCC; both themes share primaryVariant
 * and scrim.
 */
package app.theme.colors

import androidx.compose.ui.graphics.Color

object SurfaceColors {
    val darkPrimary: Color = Color(0xFF121212)
    val lightSurface: Color = Color(0xFFF3F7FA)
    val primaryVariant: Color = Color(0xFF222222)
    val scrim: Color = Color(0xCC000000)
    val white: Color = Color(0xFFFFFFFF)
}
