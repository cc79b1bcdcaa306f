/*
 * Sets a view's bottom margin, doing nothing when its layout params are not margin params;
 * reassigning the params requests a new layout.
 */
package app.ui.view

import android.view.View
import android.view.ViewGroup

object ViewMargins {

    @JvmStatic
    fun setBottomMargin(view: View, margin: Int) {
        val layoutParams = view.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        layoutParams.bottomMargin = margin
        view.layoutParams = layoutParams
    }
}
