/*
 * Light surface palette: page, base and primary resolve to SurfaceColors.lightSurface and surface
 * to SurfaceColors.white, while lightSurface holds SurfaceColors.darkPrimary.
 */
package app.theme.colors

import androidx.compose.ui.graphics.Color

class LightSurfaceColors : ThemeColors.SurfacePalette {

    override val darkPrimary: Color = SurfaceColors.lightSurface
    override val lightSurface: Color = SurfaceColors.darkPrimary
    override val primaryVariant: Color = SurfaceColors.primaryVariant
    override val scrim: Color = SurfaceColors.scrim
    override val white: Color = SurfaceColors.white
}
