package jp.co.weltalin.android.news.v2.app.top.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.v2.domain.TimelineFeatureListLinkItem

/**
 * Timeline row that links to the feature list. A tap hands the link item to the click callback,
 * which opens its linkUrl.
 */
class TimelineViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    constructor(inflater: LayoutInflater, parent: ViewGroup) :
            this(inflater.inflate(R.layout.view_holder_feature_list_link, parent, false))

    fun bind(item: TimelineFeatureListLinkItem, onClick: (Any) -> Unit) {
        itemView.setOnClickListener { onClick(item) }
    }
}
