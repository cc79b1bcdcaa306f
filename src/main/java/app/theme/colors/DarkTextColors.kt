/*
 * Dark text palette built from ProgressColors except onSurfaceFaint; primary text is trackLight,
 * secondary and value are trackMuted, and inverse is trackPrimary.
 */
package app.theme.colors

import androidx.compose.ui.graphics.Color

class DarkTextColors : ThemeColors.TextPalette {

    override val onPrimary: Color = ProgressColors.trackPrimary
    override val onSurface: Color = ProgressColors.trackLight
    override val onSurfaceFaint: Color = TextColors.onSurface
    override val onSurfaceMuted: Color = ProgressColors.trackMuted
    override val white: Color = ProgressColors.trackFaint
}
