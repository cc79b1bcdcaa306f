/*
 * The light theme's hint colour, read by LightHintColors and returned by HintPalette.primary().
 */
package app.theme.colors

import androidx.compose.ui.graphics.Color

object HintColors {
    val hint: Color = Color(0xFF3474CE)
}
