/*
 * Binds one DisasterEvent into an image-and-text row. It sets the icon, date, title and location,
 * colors the texts by whether ReadDisaster marks the event as read, and routes taps to the given
 * callback. Every property is set again on each bind, because holders are reused for other events.
 */
package jp.co.weltalin.android.news.v2.app.disaster.view

import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ImageTextBinding
import app.context.ContextUtils
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.app.view.NewsImageView
import jp.co.weltalin.android.news.app.view.NewsTextView
import jp.co.weltalin.android.news.libs.read.model.ReadDisaster
import jp.co.weltalin.android.news.v2.domain.DisasterEvent

/**
 * 災害情報一覧の1項目を表示するViewHolder
 */
class DisasterListViewHolder(binding: ImageTextBinding) : RecyclerView.ViewHolder(binding.root) {

    private val iconImage: NewsImageView = binding.imageView
    private val subtextView: NewsTextView = binding.timeText
    private val mainTextView: NewsTextView = binding.titleText
    private val localView: NewsTextView = binding.summaryText
    private val rootView: View  = binding.root

    fun bind(data: DisasterEvent, onClick: (DisasterEvent) -> Unit) {
        // A non-positive icon resource hides the icon with INVISIBLE, which keeps its layout
        // space, while empty texts below use GONE and give up theirs.
        if (data.getIconResource() > 0) {
            iconImage.apply {
                setImageResource(data.getIconResource())
                visibility = View.VISIBLE
            }
        } else {
            iconImage.visibility = View.INVISIBLE
        }
        subtextView.apply {
            text = data.displayDate
            visibility = if (data.displayDate.isNotEmpty()) View.VISIBLE else View.GONE
        }
        mainTextView.apply {
            text = data.title
            visibility = if (data.title.isNotEmpty()) View.VISIBLE else View.GONE
        }
        localView.apply {
            text = data.location
            visibility = if (data.location.isNotEmpty()) View.VISIBLE else View.GONE
        }
        applyReadState(data.id)

        // Replaced on each bind, so a reused holder reports the event it currently shows.
        rootView.setOnClickListener { onClick(data) }
    }

    /**
     * Both branches set all three colors. Without the unread branch, a recycled row that last
     * showed a read event would keep the read color.
     */
    private fun applyReadState(id: Int) {
        // Id 0 skips the read lookup and is shown as unread.
        if (id != 0 && ReadDisaster.isRead(ContextUtils.getAppContext(), id)) {
            // Entries already read share one text color
            mainTextView.setTextColor(ContextCompat.getColor(ContextUtils.getAppContext(), R.color.disaster_list_text_read))
            subtextView.setTextColor(ContextCompat.getColor(ContextUtils.getAppContext(), R.color.disaster_list_text_read))
            localView.setTextColor(ContextCompat.getColor(ContextUtils.getAppContext(), R.color.disaster_list_text_read))
        } else {
            // Unread entries use a separate color for each of the three texts, unlike the single
            // shared read color.
            mainTextView.setTextColor(ContextCompat.getColor(ContextUtils.getAppContext(), R.color.disaster_list_title_unread))
            subtextView.setTextColor(ContextCompat.getColor(ContextUtils.getAppContext(), R.color.disaster_list_subtext_unread))
            localView.setTextColor(ContextCompat.getColor(ContextUtils.getAppContext(), R.color.disaster_list_local_unread))
        }
    }
}
