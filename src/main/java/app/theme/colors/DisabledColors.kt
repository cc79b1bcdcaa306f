/*
 * The light theme's disabled colour, read by LightDisabledColors.
 */
package app.theme.colors

import androidx.compose.ui.graphics.Color

object DisabledColors {
    val disabled: Color = Color(0xFFD8D8D8)
}
