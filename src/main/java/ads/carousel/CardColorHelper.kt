package ads.carousel

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.StateListDrawable
import android.widget.FrameLayout
import androidx.annotation.ColorInt

/**
 * Colours a carousel card's base view: while the card is pressed it is overlaid with the
 * highlight colour.
 */
internal object CardColorHelper {

    fun applyHighlight(baseView: FrameLayout, @ColorInt highlightColor: Int) {
        baseView.foreground = StateListDrawable().apply {
            addState(intArrayOf(android.R.attr.state_pressed), ColorDrawable(highlightColor))
        }
    }
}
