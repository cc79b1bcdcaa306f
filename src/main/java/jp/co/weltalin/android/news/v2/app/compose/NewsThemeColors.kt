package jp.co.weltalin.android.news.v2.app.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import app.theme.colors.ThemeColors

/**
 * Reads LocalDlsColors at the call site, so it can only be used during composition.
 */
object NewsThemeColors {
	val colors: ThemeColors
		@Composable
		@ReadOnlyComposable
		get() = LocalDlsColors.current
}

/**
 * The getter form of [NewsThemeColors.colors] that callers write; like it, usable only during
 * composition.
 */
@Composable
@ReadOnlyComposable
fun NewsThemeColors.getColors(): ThemeColors = colors
