/*
 * Holds one fixed colour, which DarkHintColors reads as the dark theme's hint.
 */
package app.theme.colors

import androidx.compose.ui.graphics.Color

object BorderColors {
    val border: Color = Color(0xFF719DDC)
}
