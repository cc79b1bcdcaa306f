package jp.co.weltalin.android.ads.feedback.inbanner

import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import jp.co.weltalin.android.ads.R

/**
 * @property layout target layout for inflate
 */
internal class InbannerEnqueteThanksPage(
        val layout: ConstraintLayout
): FeedbackPage{

    /**
     * Display a variation of thank you page.
     *
     * @param variation indicate a variation
     */
    override fun showVariation(variation: Enum<*>?) {
        val layout = this.layout

        // View p must exist in layout, because the lookup result is used without a null check.
        layout.findViewById<TextView>(R.id.p).apply {
            // Any other value, including null, leaves the existing text untouched.
            when (variation) {
                Variation.NON_LOGIN -> text = layout.resources.getString(R.string.e)
                Variation.LOGIN -> text = layout.resources.getString(R.string.d)
            }
        }
    }

    /**
     * Variations of thank you page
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
