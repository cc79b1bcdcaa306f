/*
 * Opaque black and white; DarkContentColors assigns black to grey and white to primaryVariant.
 */
package app.theme.colors

import androidx.compose.ui.graphics.Color

object InverseColors {
    val black: Color = Color(0xFF000000)
    val white: Color = Color(0xFFFFFFFF)
}
