/*
 * Binds one normal flash item to a video-item row. The title is coloured by read state, the
 * relative-date texts and age colour come from a single current-time snapshot, and the row shows
 * either an image or a placeholder, plus a duration badge for video items only. A click marks the
 * item read, recolours the title at once without a rebind, then hands the item to the callback.
 */
package jp.co.weltalin.android.news.v2.app.top

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.context.ContextUtils
import app.databinding.VideoItemBinding
import app.date.ListColors
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.app.view.NewsImageView
import jp.co.weltalin.android.news.v2.app.view.VideoDurationView

class FlashNormalArticleViewHolder(
    private val binding: VideoItemBinding
) : RecyclerView.ViewHolder(binding.root) {
    private val titleView: TextView = binding.articleTitle
    private val dateView: TextView = binding.articleDate
    private val subtextView: TextView = binding.articleSubtext
    private val cpNameView: TextView = binding.articleCpname
    private val imageView: NewsImageView = binding.articleImage
    private val videoDurationView: VideoDurationView = binding.articleVideo
    private val context: Context = binding.root.context

    fun bind(
        data: FlashViewItem.FlashItem.Normal,
        onClick: (Any) -> Unit
    ) {
        // One timestamp is shared by all date calls, so the suffix, visibility, text and colour
        // agree even if the clock moves during the bind.
        val currentTime: Long = System.currentTimeMillis()
        titleView.text = data.title
        titleView.setTextColor(ListColors.listTitleColor(data.isRead))

        subtextView.setText(data.getDateAgoSuffix(currentTime))
        cpNameView.setText(data.cpName)
        // The date text below is still set when the view is hidden.
        dateView.visibility = if (data.hasDateAgo(currentTime)) View.VISIBLE else View.GONE
        dateView.setText(data.getDateAgoText(currentTime))
        // The resource id depends on the item's age and is resolved against the row's context; one
        // colour is applied to both texts.
        val color = ContextCompat.getColor(context, data.getAgeColorRes(currentTime))
        subtextView.setTextColor(color)
        dateView.setTextColor(color)
        if (data.hasImage()) {
            imageView.loadUrl(data.image.url)
        } else {
            imageView.showPlaceholder()
        }
        // Both branches set the background and badge visibility, so a recycled holder keeps
        // nothing from a previous item.
        if (data.hasVideo()) {
            imageView.setBackgroundColor(ContextUtils.getColorById(R.color.bg_video))
            videoDurationView.visibility = View.VISIBLE
            videoDurationView.setText(data.getDurationText())
        } else {
            imageView.setBackgroundColor(ContextUtils.getColorById(R.color.v2_list_image_background_color))
            videoDurationView.visibility = View.GONE
        }
        binding.root.setOnClickListener {
            // This changes the bound item itself, so a later rebind of the same object shows it as
            // read.
            data.isRead = true
            titleView.setTextColor(ListColors.listTitleColor(true))
            onClick(data)
        }
    }
}
