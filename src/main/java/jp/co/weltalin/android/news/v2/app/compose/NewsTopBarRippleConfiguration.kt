/*
 * Builds a ripple configuration whose color and alpha both derive from the theme's secondary
 * outline color. Both are computed with the light-theme rules, whatever Theme is in effect.
 */
package jp.co.weltalin.android.news.v2.app.compose

import androidx.compose.material.RippleConfiguration
import androidx.compose.material.RippleDefaults
import androidx.compose.runtime.Composable

object NewsTopBarRippleConfiguration {
	val rippleConfiguration: RippleConfiguration
		@Suppress("DEPRECATION")
		@Composable
		get() = RippleConfiguration(
			color = RippleDefaults.rippleColor(
				contentColor = NewsThemeColors.colors.outline.secondary(),
				lightTheme = true,
			),
			rippleAlpha = RippleDefaults.rippleAlpha(
				contentColor = NewsThemeColors.colors.outline.secondary(),
				lightTheme = true,
			)
		)
}
