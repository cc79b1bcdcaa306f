/*
 * Light outline palette whose overlay feeds ThemeColors.border and OutlinePalette.secondary().
 */
package app.theme.colors

import androidx.compose.ui.graphics.Color

class LightOutlineColors : ThemeColors.OutlinePalette {

    override val overlay: Color = OutlineColors.overlay
    override val scrim: Color = OutlineColors.scrim
}
