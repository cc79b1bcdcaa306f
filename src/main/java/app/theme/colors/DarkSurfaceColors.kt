/*
 * Dark surface palette: darkPrimary, which page, base and primary return, is PrimaryColors.deep,
 * and white, which surface returns, is PrimaryColors.container.
 */
package app.theme.colors

import androidx.compose.ui.graphics.Color

class DarkSurfaceColors : ThemeColors.SurfacePalette {

    override val darkPrimary: Color = PrimaryColors.deep
    override val lightSurface: Color = SurfaceColors.darkPrimary
    override val primaryVariant: Color = SurfaceColors.primaryVariant
    override val scrim: Color = SurfaceColors.scrim
    override val white: Color = PrimaryColors.container
}
