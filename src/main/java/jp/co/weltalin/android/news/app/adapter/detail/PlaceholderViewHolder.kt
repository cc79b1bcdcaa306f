package jp.co.weltalin.android.news.app.adapter.detail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.news.R.layout as Layout

class PlaceholderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * attachToRoot is false because the RecyclerView attaches the row itself.
     */
    constructor(inflater: LayoutInflater, parent: ViewGroup) : this(
        inflater.inflate(Layout.placeholder_item, parent, false)
    )
}
