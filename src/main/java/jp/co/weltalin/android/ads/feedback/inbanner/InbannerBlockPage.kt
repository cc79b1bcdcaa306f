/*
 * Builds the block page of the in-banner feedback view. showVariation ignores its argument: it
 * picks a BlockLayoutType from the pixel height given at construction and inflates the matching
 * layout into layout. It then sends taps on the block button and the link text to the
 * BlockActionListener, and on type C taps on the close text as well. Views are looked up only
 * after inflation, so inflateLayout must run before the click handlers are set.
 */
package jp.co.weltalin.android.ads.feedback.inbanner

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import jp.co.weltalin.android.ads.R

/**
 * @property layout target layout for inflate
 * @property rootViewGroup current view of rootViewGroup
 * @property height this view should have
 * @property listener block action listener
 */
internal class InbannerBlockPage(
        val layout: ConstraintLayout,
        private val rootViewGroup: FrameLayout,
        private val height: Int,
        private var listener: BlockActionListener)
    : FeedbackPage {

    override fun showVariation(variation: Enum<*>?) {
        val layout = this.layout

        // The height is compared in pixels, so the same height can pick a different type on
        // screens of a different density.
        val blockLayoutType = BlockLayoutType.fromHeight(layout.context, height)

        inflateLayout(layout, blockLayoutType)

        val btnBlock = layout.findViewById<View>(R.id.b)
        btnBlock.setOnClickListener { handleBlockClick(it) }

        val tvLink = layout.findViewById<TextView>(R.id.f)
        tvLink.setOnClickListener { handleLinkClick(it) }

        // Only type C keeps the close text visible, because type B hides it during inflation, so
        // no handler is set for B.
        if (blockLayoutType == BlockLayoutType.C) {
            val tvClose = layout.findViewById<TextView>(R.id.c)
            tvClose.setOnClickListener { handleCloseClick(it) }
        }
    }

    private fun handleBlockClick(view: View) {
        listener.onBlockClicked()
    }

    private fun handleLinkClick(view: View) {
        listener.onLinkClicked()
    }

    private fun handleCloseClick(view: View) {
        listener.onCloseClicked()
    }

    private fun inflateLayout(container: ConstraintLayout, type: BlockLayoutType) {
        when (type) {
            InbannerBlockPage.BlockLayoutType.A -> {
                View.inflate(container.context, R.layout.a, container)

                // 非表示にする
                val blockText = rootViewGroup.findViewById<TextView>(R.id.a)
                blockText?.visibility = View.GONE
            }
            InbannerBlockPage.BlockLayoutType.B -> {
                View.inflate(container.context, R.layout.b, container)

                // 上マージンを 0 にする
                val blockButton = container.findViewById<TextView>(R.id.g)
                val layoutParams = blockButton.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.topMargin = 0
                // Assigning the params back makes the view lay out again with the new margin.
                blockButton.layoutParams = layoutParams

                // 閉じるボタンを非表示に
                val closeBlock = container.findViewById<TextView>(R.id.c)
                closeBlock.visibility = View.GONE

                // 文言を差し替えて 12sp に変更
                val feedbackLink = container.findViewById<TextView>(R.id.f)
                feedbackLink.text = container.context.getString(R.string.c)
                feedbackLink.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            }
            // C uses the same layout b as type B but keeps its default margin, close text and link
            // wording.
            InbannerBlockPage.BlockLayoutType.C -> View.inflate(container.context, R.layout.b, container)
        }
    }

    /**
     * minHeight is in dp. fromHeight never reads A's value, because A is the fallback when the
     * height is below B's.
     */
    internal enum class BlockLayoutType (private val minHeight: Int) {

        A(Int.MIN_VALUE),
        B(90),
        C(130);

        fun getMinHeightInPixel(context: Context): Int {
            return (this.minHeight * context.getResources().displayMetrics.density).toInt()
        }

        companion object {
            fun fromHeight(context: Context, height: Int): BlockLayoutType {
                var blockLayoutType = BlockLayoutType.C
                // For example, at density 2.0 type C needs 260 px and type B needs 180 px, so a
                // height of 300 gives C, 200 gives B and 100 gives A.
                if (height < blockLayoutType.getMinHeightInPixel(context)) {
                    blockLayoutType = InbannerBlockPage.BlockLayoutType.B
                    if (height < blockLayoutType.getMinHeightInPixel(context)) {
                        blockLayoutType = InbannerBlockPage.BlockLayoutType.A
                    }
                }
                return blockLayoutType
            }
        }
    }
}
