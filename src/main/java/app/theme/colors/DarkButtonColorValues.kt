/*
 * Fixed colours that DarkButtonColors assigns by position, not name: trackDark becomes accentLight
 * and thumbLight becomes primary.
 */
package app.theme.colors

import androidx.compose.ui.graphics.Color

object DarkButtonColorValues {
    val thumbLight: Color = Color(0xFFA66C0B)
    val thumbMuted: Color = Color(0xFF3B3B3B)
    val trackDark: Color = Color( 0xFFDC3D37)
    val trackLight: Color = Color(0xFFC95405)
}
