/*
 * The dark ripple points at the shared RippleTheme.ripple object, so it matches the light ripple
 * exactly.
 */
@file:OptIn(androidx.compose.material.ExperimentalMaterialApi::class)

package app.theme.colors

import androidx.compose.material.RippleConfiguration

class DarkRippleTheme : ThemeColors.RipplePalette {
    override val ripple: RippleConfiguration = RippleTheme.ripple
}
