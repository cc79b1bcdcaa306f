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
        val background: Color get() = primary
    }

    val button: ButtonPalette

    interface DangerPalette {
        val danger: Color
    }

    val danger: DangerPalette

    interface ContentPalette {
        val grey: Color
        val primaryVariant: Color
        fun primary(): Color = primaryVariant
        fun secondary(): Color = grey
    }

    val content: ContentPalette

    interface DisabledPalette {
        val disabled: Color
    }

    val disabled: DisabledPalette

    interface HintPalette {
        val hint: Color
        fun primary(): Color = hint
    }

    val hint: HintPalette

    interface OutlinePalette {
        val overlay: Color
        val scrim: Color
        fun secondary(): Color = overlay
    }

    val outline: OutlinePalette

    interface SurfacePalette {
        val darkPrimary: Color
        val lightSurface: Color
        val primaryVariant: Color
        val scrim: Color
        val white: Color
        /** Page background: darkPrimary holds the page colour in both palettes. */
        val primary: Color get() = darkPrimary
        val base: Color get() = darkPrimary
        val page: Color get() = darkPrimary
        /** Cards and bars: white holds the surface colour in both palettes. */
        val surface: Color get() = white
        fun secondary(): Color = white
    }

    val background: SurfacePalette

    interface TextPalette {
        val onPrimary: Color
        val onSurface: Color
        val onSurfaceFaint: Color
        val onSurfaceMuted: Color
        val white: Color
        val primary: Color get() = onSurface
        val secondary: Color get() = onSurfaceMuted
        val tertiary: Color get() = onSurfaceFaint
        val inverse: Color get() = onPrimary
        /** Small running text such as the AI notice and its links. */
        val value: Color get() = onSurfaceMuted
    }

    val text: TextPalette

    /**
     * Ripple is a full RippleConfiguration, not a single Color.
     */
    interface RipplePalette{
        val ripple: RippleConfiguration
        val configuration: RippleConfiguration get() = ripple
        val main: Color get() = ripple.color
        val button: Color get() = ripple.color
        val color: Color get() = ripple.color
    }

    val ripple: RipplePalette

    interface BorderPalette {
        val main: Color
        val color: Color get() = main
    }

    /** Divider and outline strokes: the outline palette's overlay, the same in both themes. */
    val border: BorderPalette
        get() = object : BorderPalette {
            override val main: Color = outline.overlay
        }

    interface AccentPalette {
        val main: Color
    }

    /** The accent is the button palette's primary colour. */
    val accent: AccentPalette
        get() = object : AccentPalette {
            override val main: Color = button.primary
        }

    interface AiGradientPalette {
        val startColor: Color
        val endColor: Color
    }

    val aiGradient: AiGradientPalette get() = AiGradientColors

    interface CommentCountPalette {
        val color: Color
    }

    /** Comment count of a suggested article: plain, and buzzing when comments gather fast. */
    val commentCountDefault: CommentCountPalette get() = CommentCountColors.Default
    val commentCountBuzzing: CommentCountPalette get() = CommentCountColors.Buzzing

    interface RankingPalette {
        val first: Color
        val second: Color
        val third: Color
        val other: Color
    }

    /** Rank badge backgrounds: ranks 1 to 3 have their own, every other rank shares one. */
    val ranking: RankingPalette get() = RankingColors

    interface HighlightPalette {
        val main: Color
    }

    /** Marks such as the rank-up arrow. */
    val highlight: HighlightPalette get() = HighlightColors
}
