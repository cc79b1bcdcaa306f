package app.theme.colors

import androidx.compose.ui.graphics.Color

/**
 * Mixes SwitchColors2 with two ButtonColors values. accentMuted and primaryDark match the light
 * palette exactly.
 */
class DarkButtonColors : ThemeColors.ButtonPalette {
    override val accentLight: Color = SwitchColors2.trackDark
    override val accentMuted: Color = ButtonColors.hover
    override val border: Color = SwitchColors2.trackLight
    override val hover: Color = SwitchColors2.thumbMuted
    override val primary: Color = SwitchColors2.thumbLight
    override val primaryDark: Color = ButtonColors.accentLight
}
