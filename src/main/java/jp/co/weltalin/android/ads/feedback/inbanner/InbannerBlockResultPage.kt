/*
 * Shows the result page after a block. The text of view d is set to string a for both BLOCKED
 * variants and to string b for both BLOCKED_TEMP variants, and the variation is then reported to
 * the ResultPageListener.
 */
package jp.co.weltalin.android.ads.feedback.inbanner

import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import jp.co.weltalin.android.ads.R

/**
 * @property layout target layout for inflate
 * @property listener result page listener
 */
internal class InbannerBlockResultPage(
        val layout: ConstraintLayout,
        private var listener: ResultPageListener)
    : FeedbackPage{
    
    override fun showVariation(variation: Enum<*>?) {
        val blockLayout = layout
        val kitaiText = blockLayout.findViewById<TextView>(R.id.d)

        // A null variation, or any enum other than these four, leaves the text unchanged.
        when (variation) {
            Variation.BLOCKED, Variation.BLOCKED_MOVE -> {
                kitaiText.text =
                    blockLayout.context.getString(R.string.a)
            }
            Variation.BLOCKED_TEMP, Variation.BLOCKED_TEMP_MOVE -> {
                kitaiText.text =
                    blockLayout.context.getString(R.string.b)
            }
        }
        // A null variation is reported as BLOCKED_TEMP, even though the text was not changed for
        // it.
        listener.onVariationSelected(variation ?: Variation.BLOCKED_TEMP)
    }

    enum class Variation {
        BLOCKED, BLOCKED_TEMP, BLOCKED_MOVE, BLOCKED_TEMP_MOVE
    }
}
