/*
 * Holds an empty spacer row; it binds no data and only inflates item_comment_spacer without
 * attaching it to the parent.
 */
package comment.items

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.news.R

class SpacerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    constructor(inflater: LayoutInflater, parent: ViewGroup)
            : this(inflater.inflate(R.layout.item_comment_spacer, parent, false))
}
