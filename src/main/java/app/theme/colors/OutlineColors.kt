/*
 * Translucent colours: overlay is black at alpha byte 0x29, and scrim is white at 0x52.
 */
package app.theme.colors

import androidx.compose.ui.graphics.Color

object OutlineColors {
    val overlay: Color = Color(0x29000000)
    val scrim: Color = Color(0x52FFFFFF)
}
