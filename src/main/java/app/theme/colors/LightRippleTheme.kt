/*
 * The light ripple reuses RippleTheme.ripple, the same instance that DarkRippleTheme returns.
 */
@file:OptIn(androidx.compose.material.ExperimentalMaterialApi::class)

package app.theme.colors

import androidx.compose.material.RippleConfiguration

class LightRippleTheme : ThemeColors.RipplePalette {
    override val ripple: RippleConfiguration = RippleTheme.ripple
}
