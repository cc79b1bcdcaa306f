/*
 * Light button palette that reassigns ButtonColors values to other names: primary, which
 * background and ThemeColors.accent also return, is ButtonColors.primaryDark.
 */
package app.theme.colors

import androidx.compose.ui.graphics.Color

class LightButtonColors : ThemeColors.ButtonPalette {
    override val accentLight: Color = ButtonColors.primary
    override val accentMuted: Color = ButtonColors.hover
    override val border: Color = ButtonColors.accentMuted
    override val hover: Color = ButtonColors.border
    override val primary: Color = ButtonColors.primaryDark
    override val primaryDark: Color = ButtonColors.accentLight
}
