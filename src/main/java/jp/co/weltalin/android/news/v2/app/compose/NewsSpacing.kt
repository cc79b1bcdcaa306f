/*
 * Fixed dp spacing steps for layouts, from 4dp to 16dp; micro and tiny are both 4dp.
 */
package jp.co.weltalin.android.news.v2.app.compose

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

object NewsSpacing {
	val microSpacing: Dp = 4.dp
	val tinySpacing: Dp = 4.dp
	val smallSpacing: Dp = 8.dp
	val mediumSpacing: Dp = 12.dp
	val largeSpacing: Dp = 16.dp
}
