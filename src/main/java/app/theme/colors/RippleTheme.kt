/*
 * One ripple configuration shared by both themes, black with the same 0.16 alpha for drag, focus,
 * hover and press.
 */
@file:OptIn(androidx.compose.material.ExperimentalMaterialApi::class)

package app.theme.colors

import androidx.compose.material.RippleConfiguration
import androidx.compose.material.ripple.RippleAlpha
import androidx.compose.ui.graphics.Color

object RippleTheme {
    /**
     * Both ripple palettes return this instance, and its color feeds their main, button and color
     * getters.
     */
    val ripple =  RippleConfiguration(
        color = Color.Black,
        rippleAlpha = RippleAlpha(
            draggedAlpha = 0.16f,
            focusedAlpha = 0.16f,
            hoveredAlpha = 0.16f,
            pressedAlpha = 0.16f,
        ),
    )
}
