/*
 * Builds the two ThemeColors instances, each pairing Material's default darkColors() or
 * lightColors() with the matching set of palette classes. Every call allocates a new anonymous
 * object and new palette instances. The palettes only copy values from the shared colour objects,
 * so separate calls yield equal colours. The interface defaults then derive border, accent, text
 * roles and ripple colours from these palettes. The border and accent getters build a new wrapper
 * on every read.
 */
package app.theme.colors

import androidx.compose.material.Colors
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors

fun createDarkColors(): ThemeColors =
    object : ThemeColors {
        // The Material Colors are the library's dark defaults, not changed here.
        override val colors: Colors = darkColors()
        override val button: ThemeColors.ButtonPalette = DarkButtonColors()
        override val danger: ThemeColors.DangerPalette = DarkDangerColors()
        override val content: ThemeColors.ContentPalette = DarkContentColors()
        override val disabled: ThemeColors.DisabledPalette = DarkDisabledColors()
        override val hint: ThemeColors.HintPalette = DarkHintColors()
        override val outline: ThemeColors.OutlinePalette = DarkOutlineColors()
        override val background: ThemeColors.SurfacePalette = DarkSurfaceColors()
        override val text: ThemeColors.TextPalette = DarkTextColors()
        override val ripple: ThemeColors.RipplePalette = DarkRippleTheme()
    }

fun createLightColors(): ThemeColors =
    object : ThemeColors {
        // The Material Colors are the library's light defaults, not changed here.
        override val colors: Colors = lightColors()
        // button.primary from this palette also supplies ThemeColors.accent through the interface
        // default.
        override val button: ThemeColors.ButtonPalette = LightButtonColors()
        override val danger: ThemeColors.DangerPalette = LightDangerColors()
        override val content: ThemeColors.ContentPalette = LightContentColors()
        override val disabled: ThemeColors.DisabledPalette = LightDisabledColors()
        override val hint: ThemeColors.HintPalette = LightHintColors()
        override val outline: ThemeColors.OutlinePalette = LightOutlineColors()
        override val background: ThemeColors.SurfacePalette = LightSurfaceColors()
        override val text: ThemeColors.TextPalette = LightTextColors()
        override val ripple: ThemeColors.RipplePalette = LightRippleTheme()
    }
