/*
 * Shows a footer error row: an icon and a title taken from the error's resources, an optional
 * description, and a retry group that is shown only when the error is retryable. Tapping retry
 * hands the whole footer item back to onClick, so the caller can tell which variant it was.
 */
package jp.co.weltalin.android.news.v2.app.top.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.app.view.NewsTextView

class TimelineFooterViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    companion object {
        val layoutRes: Int
            get() = R.layout.item_timeline_footer
    }

    private val titleText: NewsTextView = view.findViewById(R.id.titleTextView)
    private val iconImage: ImageView = view.findViewById(R.id.iconImageView)
    private val descriptionText: NewsTextView = view.findViewById(R.id.descriptionTextView)
    private val retryButton: TextView = view.findViewById(R.id.retryButton)
    /**
     * Nullable, so a layout without this id leaves the retry visibility as inflated.
     */
    private val retryGroup: Group? = view.findViewById(R.id.retryGroup)

    fun bind(timelineFooterError: TimelineFooterItem, onClick: (TimelineFooterItem) -> Unit) {
        timelineFooterError.error.let { error ->
            iconImage.setImageResource(error.smallImage)
            titleText.setText(error.title)

            // A description value of zero or less means there is none: the text is hidden and
            // setText is skipped.
            descriptionText.visibility = if (error.description > 0) View.VISIBLE else View.GONE
            if (error.description > 0) {
                descriptionText.setText(error.description)
            }
            retryGroup?.visibility = if (error.retryable) View.VISIBLE else View.GONE
        }
        retryButton.setOnClickListener { onClick(timelineFooterError) }
    }
}
