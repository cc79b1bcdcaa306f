/*
 * A warning colour that DarkDangerColors uses as the dark theme's danger colour.
 */
package app.theme.colors

import androidx.compose.ui.graphics.Color

object WarningColors {
    val warning: Color = Color(0xFFFF9796)
}
