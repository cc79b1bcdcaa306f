/*
 * Binds a tab header row that shows the area's full name; tapping the row passes the bound
 * HeaderItem itself, not a PrefectureEvent, to the untyped click handler, replacing any listener
 * set by an earlier bind.
 */
package jp.co.weltalin.android.news.v2.app.prefecture

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.news.R

class TabViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val tabLayout: LinearLayout? = view.findViewById(R.id.layout_tab_item)
    private val tabText: TextView? = view.findViewById(R.id.text_tab_item)

    constructor(inflater: LayoutInflater, parent: ViewGroup) : this(
        inflater.inflate(R.layout.section_header_tab_item, parent, false))

    fun bind(item: PrefectureItem.HeaderItem, onClick: (Any) -> Unit) {
        tabLayout?.setOnClickListener { onClick(item) }
        tabText?.text = item.areaData.fullName
    }
}
