/*
 * Picks light or dark ThemeColors from a Theme value and gives the same palette to content twice,
 * through LocalDlsColors and as MaterialTheme colors. SYSTEM, and a null theme, follow the
 * device's dark mode setting.
 */
package jp.co.weltalin.android.news.v2.app.compose

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.platform.LocalContext
import app.theme.colors.ThemeColors
import app.theme.colors.createDarkColors
import app.theme.colors.createLightColors
import app.context.isDarkModeEnabled

/**
 * Code read outside any NewsTheme gets the light palette.
 */
val LocalDlsColors: ProvidableCompositionLocal<ThemeColors> = staticCompositionLocalOf { createLightColors() }

@Composable
fun NewsTheme(
  theme: Theme = Theme.SYSTEM,
  content: @Composable () -> Unit
) {
  val colors = colorPalette(theme)
  CompositionLocalProvider(
    LocalDlsColors provides colors
  ) {
    MaterialTheme(
      colors = colors.colors,
      content = content
    )
  }
}

/**
 * The else branch catches a null theme, since the parameter is nullable.
 */
@Composable
private fun colorPalette(theme: Theme?) = when (theme) {
  Theme.SYSTEM -> systemColorPalette()
  Theme.DARK -> createDarkColors()
  Theme.LIGHT -> createLightColors()
  else -> systemColorPalette()
}

@Composable
private fun systemColorPalette() =
  if (isDarkModeEnabled(LocalContext.current)) createDarkColors() else createLightColors()
