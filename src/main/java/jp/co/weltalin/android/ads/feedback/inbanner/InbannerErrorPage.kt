/*
 * Shows the error page: the message view t gets the status or the common error string according to
 * the variation, and taps on the retry button s are sent to the ErrorPageListener's onRetry.
 */
package jp.co.weltalin.android.ads.feedback.inbanner

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import jp.co.weltalin.android.ads.R

/**
 * @property layout target layout for inflate
 * @property listener error page listener
 */
internal class InbannerErrorPage(
        val layout: ConstraintLayout,
        private var listener: ErrorPageListener)
    : FeedbackPage{

    override fun showVariation(variation: Enum<*>?) {
        val layout = this.layout
        // A null variation, or any enum other than the two below, sets the message to an empty
        // string.
        layout.findViewById<TextView>(R.id.t).text = when (variation) {
            Variation.STATUS -> layout.context.getString(R.string.g)
            Variation.COMMON -> layout.context.getString(R.string.f)
            else -> ""
        }

        val retryButton = layout.findViewById<TextView>(R.id.s)
        // Calling showVariation again replaces this click listener instead of adding a second one.
        retryButton.setOnClickListener { handleRetryClick(it) }
    }

    private fun handleRetryClick(view: View) {
        listener.onRetry()
    }

    enum class Variation {
        /**
         * Display the status error message
         */
        STATUS,

        /**
         * Display the common error message
         */
        COMMON
    }
}
