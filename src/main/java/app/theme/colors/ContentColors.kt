/*
 * Two fixed content colours that LightContentColors assigns crosswise, grey to primaryVariant and
 * back.
 */
package app.theme.colors

import androidx.compose.ui.graphics.Color

object ContentColors {
    val grey: Color = Color(0xFFD8D8D8)
    val primaryVariant: Color = Color(0xFF222222)
}
