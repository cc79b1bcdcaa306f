/*
 * Runs a paging carousel of original-contents items inside a timeline row, with previous and next
 * arrows, a logo and a list link. The adapter is attached to the pager once at construction. bind
 * then pushes the items into the pager and wires each control to report a navigation object
 * through onClick, built from a fixed slk label and the data's customParams. The arrows also move
 * the pager themselves before reporting. Auto scroll is stopped only from recycle, so the owner
 * has to call it when the row is recycled.
 */
package jp.co.weltalin.android.news.v2.app.top.viewholder

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.databinding.OriginalContentsBinding
import jp.co.weltalin.android.news.v2.app.view.InfiniteViewPager
import jp.co.weltalin.android.news.v2.domain.TimelineNavigation
import jp.co.weltalin.android.news.v2.domain.TimelineOriginalContents

class FeatureCarouselViewHolder(
    featureAdapter: FeatureAdapter,
    binding: OriginalContentsBinding,
) : RecyclerView.ViewHolder(binding.root) {

    private val carouselPager: InfiniteViewPager = binding.cellCrossFadeVp
    private val logoLayout: FrameLayout = binding.cellFeatureLogoFl
    private val gotoListText: TextView = binding.cellFeatureGotoListTv
    private val prevButton: ImageView = binding.cellFeaturePrevIv
    private val nextButton: ImageView = binding.cellFeatureNextIv

    /**
     * Each holder built this way gets its own FeatureAdapter, shared by no other holder.
     */
    constructor(
        binding: OriginalContentsBinding,
        inflater: LayoutInflater,
        onClick: (Any) -> Unit,
    ) : this(
        featureAdapter = FeatureAdapter(inflater, onClick),
        binding = binding
    )

    init {
        // This is set here rather than in bind, so rebinding a recycled holder keeps the same
        // adapter and only swaps its items.
        carouselPager.setAdapter(featureAdapter)
    }

    fun bind(data: TimelineOriginalContents, onClick: (Any) -> Unit) {
        carouselPager.submitItems(data.originalContents)

        prevButton.setOnClickListener(
            View.OnClickListener {
                // The pager moves first and the paging event is reported after; both arrows follow
                // this order.
                carouselPager.previousPage()
                onClick(
                    TimelineNavigation.TimelinePaging(
                        slk = "org_prev",
                        customParams = data.customParams
                    )
                )
            }
        )

        nextButton.setOnClickListener(
            View.OnClickListener {
                carouselPager.nextPage()
                onClick(
                    TimelineNavigation.TimelinePaging(
                        slk = "org_next",
                        customParams = data.customParams
                    )
                )
            }
        )

        logoLayout.setOnClickListener(
            View.OnClickListener {
                // The logo and the list text both report a TimelineList and differ only by their
                // slk value.
                onClick(
                    TimelineNavigation.TimelineList(
                        slk = "org_logo",
                        customParams = data.customParams
                    )
                )
            }
        )

        gotoListText.setOnClickListener(
            View.OnClickListener {
                onClick(
                    TimelineNavigation.TimelineList(
                        slk = "org_list",
                        customParams = data.customParams
                    )
                )
            }
        )
    }

    fun recycle() {
        carouselPager.stopAutoScroll()
    }
}
