/*
 * Shows one HistoryLoginItem as a text-only row of title and cpName subtitle, and hands it to a
 * callback when the more button is tapped. Views are looked up once when the holder is built, and
 * the secondary constructor inflates the text layout with attachToRoot false so RecyclerView
 * attaches it.
 */
package jp.co.weltalin.android.news.v2.app.mypage.myhistory.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.v2.app.mypage.myhistory.HistoryLoginItem

internal class HistoryTextViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val titleView: TextView = itemView.findViewById(R.id.titleView)
    private val subtitleView: TextView = itemView.findViewById(R.id.subtitleView)
    private val moreButton: TextView = itemView.findViewById(R.id.moreButton)

    fun bind(history: HistoryLoginItem, onClick: (HistoryLoginItem) -> Unit) {
        titleView.text = history.title
        subtitleView.text = history.cpName
        // Set anew on each bind, so a tap reports the item currently shown rather than an earlier
        // one.
        moreButton.setOnClickListener {
            onClick.invoke(history)
        }
    }

    constructor(inflater: LayoutInflater, parent: ViewGroup) : this(
        inflater.inflate(
            R.layout.recyclerview_viewholder_history_details_text,
            parent,
            false
        )
    )

}
