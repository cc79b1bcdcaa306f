/*
 * Holder for a spacer row: it only inflates the space layout, unattached, and has no bind step, so
 * the row shows the layout as inflated.
 */
package jp.co.weltalin.android.news.v2.app.missedtopics

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.news.R

class MissedTopicsSpaceViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    constructor(
        inflater: LayoutInflater, parent: ViewGroup
    ) : this(inflater.inflate(R.layout.topics_list_item_space, parent, false))
}
