/*
 * A grey that DarkDisabledColors uses as the dark theme's disabled colour.
 */
package app.theme.colors

import androidx.compose.ui.graphics.Color

object SecondaryColors {

    val secondary: Color = Color(0xFF555555)
}
