package app.theme.colors

import androidx.compose.ui.graphics.Color

/**
 * Rank badge backgrounds, the same in both themes: gold, silver and bronze for ranks 1 to 3 (under
 * inverse text), a light grey for the rest (under secondary text).
 */
object RankingColors : ThemeColors.RankingPalette {
    override val first: Color = Color(0xFFC9A227)
    override val second: Color = Color(0xFF9AA3AB)
    override val third: Color = Color(0xFFB0713A)
    override val other: Color = Color(0xFFE6E6E6)
}
