package jp.co.weltalin.android.ads.feedback.inbanner

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import jp.co.weltalin.android.ads.R

/**
 * Page with a retry button.
 *
 * @property layout target layout for inflate
 * @property listener retry listener
 */
internal class InbannerRetryPage(
        val layout: ConstraintLayout,
        private var listener: RetryListener)
    : FeedbackPage {
    /**
     * variation is ignored; this page only connects its retry view to the listener.
     */
    override fun showVariation(variation: Enum<*>?) {
        val layout = this.layout
        val retryButton = layout.findViewById<TextView>(R.id.v)
        retryButton.setOnClickListener { handleRetryClick(it) }
    }

    private fun handleRetryClick(view: View) {
        listener.onRetry()
    }
}
