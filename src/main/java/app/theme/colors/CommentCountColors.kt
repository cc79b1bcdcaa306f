package app.theme.colors

import androidx.compose.ui.graphics.Color

/**
 * Comment count tints, the same in both themes: grey for a plain count, red for a buzzing one.
 */
object CommentCountColors {
    object Default : ThemeColors.CommentCountPalette {
        override val color: Color = Color(0xFF949494)
    }

    object Buzzing : ThemeColors.CommentCountPalette {
        override val color: Color = Color(0xFFE63B2E)
    }
}
