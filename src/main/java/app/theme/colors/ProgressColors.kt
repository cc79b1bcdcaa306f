/*
 * Grey shades that DarkTextColors reuses as text colours; trackPrimary equals
 * PrimaryColors.container.
 */
package app.theme.colors

import androidx.compose.ui.graphics.Color

object ProgressColors {
    val trackFaint: Color = Color(0xFFE6E6E6)
    val trackLight: Color = Color(0xFF898989)
    val trackMuted: Color = Color(0xFFC0C0C0)
    val trackPrimary: Color = Color(0xFF23282F)
}
