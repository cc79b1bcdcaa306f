/*
 * Shares both OutlineColors values with LightOutlineColors, and secondary() defaults to overlay.
 */
package app.theme.colors

import androidx.compose.ui.graphics.Color

class DarkOutlineColors : ThemeColors.OutlinePalette {

    override val overlay: Color = OutlineColors.overlay
    override val scrim: Color = OutlineColors.scrim
}
