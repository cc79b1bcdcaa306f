/*
 * Builds top app bar colors from the current theme. The container keeps the secondary background
 * even when content scrolls beneath it, and every icon and title is white.
 */
package jp.co.weltalin.android.news.v2.app.compose

import androidx.compose.material3.TopAppBarColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

object NewsTopBarColors {
	val topBarColors: TopAppBarColors
		@Suppress("DEPRECATION")
		@Composable
		get() = TopAppBarColors(
			containerColor = NewsThemeColors.colors.background.secondary(),
			scrolledContainerColor = NewsThemeColors.colors.background.secondary(),
			navigationIconContentColor = Color.White,
			titleContentColor = Color.White,
			actionIconContentColor = Color.White,
		)
}
