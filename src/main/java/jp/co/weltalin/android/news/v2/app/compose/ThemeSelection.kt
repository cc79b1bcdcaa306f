/*
 * Sealed hierarchy for theme selections, with a singleton Unspecified case.
 */
package jp.co.weltalin.android.news.v2.app.compose

sealed class ThemeSelection {
	object Unspecified : ThemeSelection()
}
