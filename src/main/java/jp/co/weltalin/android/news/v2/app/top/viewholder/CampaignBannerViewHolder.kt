package jp.co.weltalin.android.news.v2.app.top.viewholder

import androidx.recyclerview.widget.RecyclerView
import app.databinding.OverlayIconBinding
import jp.co.weltalin.android.news.v2.domain.Campaign

/**
 * Banner row for the action program campaign. A tap anywhere on it hands the campaign back to
 * the click callback.
 */
class CampaignBannerViewHolder(private val binding: OverlayIconBinding) : RecyclerView.ViewHolder(binding.root) {

    fun bind(campaign: Campaign.ActionProgram, onClick: (Any) -> Unit) {
        binding.root.setOnClickListener { onClick(campaign) }
    }
}
