/*
 * Shows one HistoryLoginItem as a row with title, cpName subtitle and image, and hands the item to
 * a caller-supplied callback when the more button is tapped. The secondary constructor inflates
 * the image layout with attachToRoot false, leaving attachment to RecyclerView. The views are
 * looked up once per holder, and bind refills them each time the holder is reused.
 */
package jp.co.weltalin.android.news.v2.app.mypage.myhistory.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.app.view.NewsImageView
import jp.co.weltalin.android.news.v2.app.mypage.myhistory.HistoryLoginItem

internal class HistoryImageViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val titleView: TextView = itemView.findViewById(R.id.titleView)
    private val subtitleView: TextView = itemView.findViewById(R.id.subtitleView)
    private val imageView: NewsImageView = itemView.findViewById(R.id.imageView)
    private val moreButton: TextView = itemView.findViewById(R.id.moreButton)

    fun bind(history: HistoryLoginItem, onClick: (HistoryLoginItem) -> Unit) {
        titleView.text = history.title
        subtitleView.text = history.cpName
        imageView.setImageData(history.image)
        // Each bind replaces the previous listener, so a recycled holder reports the item it now
        // shows.
        moreButton.setOnClickListener {
            onClick.invoke(history)
        }
    }

    constructor(inflater: LayoutInflater, parent: ViewGroup) : this(
        inflater.inflate(
            R.layout.recyclerview_viewholder_history_details_image, parent, false
        )
    )

}
