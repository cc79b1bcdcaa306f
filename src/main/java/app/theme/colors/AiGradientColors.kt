package app.theme.colors

import androidx.compose.ui.graphics.Color

/**
 * Gradient of the AI comment-suggestion icon, the same in both themes. The tree holds no colours of
 * its own for it; it runs from ButtonColors.hover (blue) to ButtonColors.accentLight (teal).
 */
object AiGradientColors : ThemeColors.AiGradientPalette {
    override val startColor: Color = ButtonColors.hover
    override val endColor: Color = ButtonColors.accentLight
}
