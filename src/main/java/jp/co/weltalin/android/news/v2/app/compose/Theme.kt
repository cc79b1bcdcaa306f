/*
 * Enumerates the three theme modes a caller can pick: system, dark, light.
 */
package jp.co.weltalin.android.news.v2.app.compose

enum class Theme {
	SYSTEM,
	DARK,
	LIGHT,
}
