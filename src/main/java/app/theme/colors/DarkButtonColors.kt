package app.theme.colors

import androidx.compose.ui.graphics.Color

/**
 * Mixes DarkButtonColorValues with two ButtonColors values. accentMuted and primaryDark match the light
 * palette exactly.
 */
class DarkButtonColors : ThemeColors.ButtonPalette {
    override val accentLight: Color = DarkButtonColorValues.trackDark
    override val accentMuted: Color = ButtonColors.hover
    override val border: Color = DarkButtonColorValues.trackLight
    override val hover: Color = DarkButtonColorValues.thumbMuted
    override val primary: Color = DarkButtonColorValues.thumbLight
    override val primaryDark: Color = ButtonColors.accentLight
}
