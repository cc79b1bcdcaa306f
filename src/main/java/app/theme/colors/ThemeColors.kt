@file:OptIn(androidx.compose.material.ExperimentalMaterialApi::class)

package app.theme.colors

import androidx.compose.material.Colors
import androidx.compose.material.RippleConfiguration
import androidx.compose.ui.graphics.Color

/**
 * Contract both theme factories implement. Every palette property is abstract, so a member added
 * here must also be supplied in createDarkColors and createLightColors.
 */
interface ThemeColors {
    /**
     * Material colors from darkColors() or lightColors(), kept beside the custom palettes.
     */
    val colors: Colors

    interface ButtonPalette {
        val accentLight: Color
        val accentMuted: Color
        val border: Color
        val hover: Color
        val primary: Color
        val primaryDark: Color
    }

    val button: ButtonPalette

    interface DangerPalette {
        val danger: Color
    }

    val danger: DangerPalette

    interface ContentPalette {
        val grey: Color
        val primaryVariant: Color
    }

    val content: ContentPalette

    interface DisabledPalette {
        val disabled: Color
    }

    val disabled: DisabledPalette

    interface HintPalette {
        val hint: Color
    }

    val hint: HintPalette

    interface OutlinePalette {
        val overlay: Color
        val scrim: Color
    }

    val outline: OutlinePalette

    interface SurfacePalette {
        val darkPrimary: Color
        val lightSurface: Color
        val primaryVariant: Color
        val scrim: Color
        val white: Color
    }

    val background: SurfacePalette

    interface TextPalette {
        val onPrimary: Color
        val onSurface: Color
        val onSurfaceFaint: Color
        val onSurfaceMuted: Color
        val white: Color
    }

    val text: TextPalette

    /**
     * Ripple is a full RippleConfiguration, not a single Color.
     */
    interface RipplePalette{
        val ripple: RippleConfiguration
    }

    val ripple: RipplePalette
}
