/*
 * Dark theme surface colours, where deep becomes the page and container becomes the surface.
 */
package app.theme.colors

import androidx.compose.ui.graphics.Color

object PrimaryColors {
    val container: Color = Color(0xFF23282F)
    val deep: Color = Color(0xFF141920)
}
