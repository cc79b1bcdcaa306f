/*
 * Tints a drawable in place; mutate keeps the tint from reaching other drawables that share its
 * constant state.
 */
package app.ui.view

import android.graphics.drawable.Drawable
import androidx.core.graphics.drawable.DrawableCompat

object DrawableTinter {
    @JvmStatic
    fun tint(drawable: Drawable, color: Int) {
        val wrappedDrawable = DrawableCompat.wrap(drawable).mutate()
        DrawableCompat.setTint(wrappedDrawable, color)
    }
}
