/*
 * Shows one HistoryItem as a video row with title, cpName subtitle, a thumbnail or placeholder,
 * and a whole-row tap that passes the item to the callback. Overlay visibility is fixed once in
 * init because bind never changes it. Bind resets the image, duration visibility and background on
 * every reuse.
 */
package jp.co.weltalin.android.news.v2.app.mypage.myhistory.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.app.view.NewsImageView
import jp.co.weltalin.android.news.v2.app.mypage.myhistory.HistoryItem
import jp.co.weltalin.android.news.v2.app.view.VideoDurationView

internal class HistoryVideoViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val rootView: View = view
    private val titleView: TextView = itemView.findViewById(R.id.titleView)
    private val subtitleView: TextView = itemView.findViewById(R.id.subtitleView)
    private val imageView: NewsImageView = itemView.findViewById(R.id.imageView)
    private val durationView: VideoDurationView = itemView.findViewById(R.id.durationView)
    private val hiddenOverlay: View = itemView.findViewById(R.id.hiddenOverlay)
    private val shownOverlay: View = itemView.findViewById(R.id.shownOverlay)

    /**
     * Runs once per holder after the field lookups above, so every item this holder binds shows
     * shownOverlay and hides hiddenOverlay.
     */
    init {
        hiddenOverlay.visibility = View.GONE
        shownOverlay.visibility = View.VISIBLE
    }

    fun bind(history: HistoryItem, onClick: (HistoryItem) -> Unit) {
        titleView.text = history.title
        subtitleView.text = history.cpName
        // Both branches update the image view, so each bind sets it whether or not the item has an
        // image URL.
        if (history.hasImageUrl) {
            imageView.setImageData(history.image)
        } else {
            imageView.showPlaceholder()
        }
        // 履歴では動画の長さを表示しない
        durationView.visibility = View.GONE

        // Set on every bind after the image branch, whatever the value of hasImageUrl.
        imageView.setBackgroundResource(R.drawable.ic_placeholder_video)
        rootView.setOnClickListener {
            onClick.invoke(history)
        }
    }

    constructor(inflater: LayoutInflater, parent: ViewGroup) : this(
        inflater.inflate(
            R.layout.recyclerview_viewholder_history_details_video,
            parent,
            false
        )
    )

}
