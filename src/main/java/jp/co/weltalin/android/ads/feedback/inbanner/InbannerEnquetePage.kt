package jp.co.weltalin.android.ads.feedback.inbanner

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import jp.co.weltalin.android.ads.data.FeedbackEnqueteData

/**
 * Enquete page: one row per enquete item; tapping a row reports its question number.
 *
 * @property layout target layout for the rows
 * @property rootViewGroup current view of rootViewGroup
 * @property enquete the enquete items to show
 * @property height this view should have, in pixels
 * @property listener answer listener
 */
internal class InbannerEnquetePage(
        val layout: ConstraintLayout,
        private val rootViewGroup: FrameLayout,
        private val enquete: List<FeedbackEnqueteData>,
        private val height: Int,
        private var listener: AnswerListener)
    : FeedbackPage {

    override fun showVariation(variation: Enum<*>?) {
        val layout = this.layout
        layout.removeAllViews()

        val items = LinearLayout(layout.context)
        items.orientation = LinearLayout.VERTICAL
        layout.addView(items, ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT, height))

        // Rows share the page height equally; an item without a question number is not clickable.
        for (item in enquete) {
            val row = TextView(layout.context)
            row.text = item.text ?: ""
            val qn = item.qn
            if (qn != null) {
                row.setOnClickListener { handleAnswerClick(qn) }
            }
            items.addView(row, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        }
        layout.visibility = View.VISIBLE
    }

    private fun handleAnswerClick(qn: Int) {
        listener.onAnswer(qn)
    }

    /**
     * Variations of enquete page
     */
    enum class Variation {
        /**
         * If logged in
         */
        LOGIN,
        /*
         * If not logged in
         */
        NON_LOGIN
    }
}
