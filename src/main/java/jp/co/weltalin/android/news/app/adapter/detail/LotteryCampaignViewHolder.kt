/*
 * Binds a campaign banner row: one of two view groups is shown, depending on whether the program
 * qualifies for the achieved-article bottom banner, and tapping the row reports the program
 * through the callback.
 */
package jp.co.weltalin.android.news.app.adapter.detail

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ImageGroupBinding
import jp.co.weltalin.android.news.v2.domain.Campaign

class LotteryCampaignViewHolder(private val binding: ImageGroupBinding) : RecyclerView.ViewHolder(binding.root) {
    fun bind(data: Campaign.ActionProgram, lotteryCampaignClickCallback: (Campaign) -> Unit) {
        // groupA and groupB get opposite visibilities from the same check, so exactly one of them
        // is shown.
        binding.groupA.visibility = if (data.canApplyAchievedArticleBottomBanner()) {
            View.VISIBLE
        } else {
            View.GONE
        }
        binding.groupB.visibility = if (data.canApplyAchievedArticleBottomBanner()) {
            View.GONE
        } else {
            View.VISIBLE
        }
        binding.root.also {
            it.setOnClickListener {
                lotteryCampaignClickCallback.invoke(data)
            }
        }
    }
}
