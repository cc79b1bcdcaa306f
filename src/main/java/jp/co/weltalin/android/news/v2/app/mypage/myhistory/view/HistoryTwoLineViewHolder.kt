/*
 * Shows one HistoryItem as a two-line row of title and cpName, where a tap anywhere on the row
 * passes the item to the callback. The secondary constructor inflates the two-line layout
 * unattached, and bind runs again for each item the recycled holder displays.
 */
package jp.co.weltalin.android.news.v2.app.mypage.myhistory.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.v2.app.mypage.myhistory.HistoryItem

internal class HistoryTwoLineViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * This is the same view as itemView; keeping it makes the whole row the click target.
     */
    private val rootView: View = view
    private val titleView: TextView = itemView.findViewById(R.id.titleView)
    private val subtitleView: TextView = itemView.findViewById(R.id.subtitleView)

    fun bind(history: HistoryItem, onClick: (HistoryItem) -> Unit) {
        titleView.text = history.title
        subtitleView.text = history.cpName
        rootView.setOnClickListener {
            onClick.invoke(history)
        }
    }

    constructor(inflater: LayoutInflater, parent: ViewGroup) : this(
        inflater.inflate(
            R.layout.recyclerview_viewholder_history_details_two_line,
            parent, false
        )
    )

}
