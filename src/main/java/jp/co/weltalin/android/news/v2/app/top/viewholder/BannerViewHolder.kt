/*
 * Shows one timeline banner image and reports a tap anywhere on the row by passing the bound
 * banner item to the caller's click handler.
 */
package jp.co.weltalin.android.news.v2.app.top.viewholder

import androidx.recyclerview.widget.RecyclerView
import app.databinding.ItemBannerBinding
import jp.co.weltalin.android.news.app.view.NewsImageView
import jp.co.weltalin.android.news.v2.domain.Timeline
import jp.co.weltalin.android.news.v2.domain.TimelineBannerItem

class BannerViewHolder(binding: ItemBannerBinding) : RecyclerView.ViewHolder(binding.root) {
    private val bannerImage: NewsImageView = binding.bannerImage

    fun bind(item: TimelineBannerItem, onClick: (Timeline) -> Unit) {
        bannerImage.setImageData(item.image)
        // Each bind sets a new listener, so a recycled row reports its latest item.
        itemView.setOnClickListener { onClick(item) }
    }
}
