/*
 * Light text palette: primary text reads TextColors.white, tertiary reads TextColors.onSurface,
 * and the white slot holds TextColors.onSurfaceFaint.
 */
package app.theme.colors

import androidx.compose.ui.graphics.Color

class LightTextColors : ThemeColors.TextPalette {

    override val onPrimary: Color = TextColors.onPrimary
    override val onSurface: Color = TextColors.white
    override val onSurfaceFaint: Color = TextColors.onSurface
    override val onSurfaceMuted: Color = TextColors.onSurfaceMuted
    override val white: Color = TextColors.onSurfaceFaint
}
