package app.theme.colors

import androidx.compose.ui.graphics.Color

/**
 * Highlight tint, the same in both themes.
 */
object HighlightColors : ThemeColors.HighlightPalette {
    override val main: Color = Color(0xFFFF7A00)
}
