package jp.co.weltalin.android.news.app.adapter.detail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class InflatedViewHolder : RecyclerView.ViewHolder {
    constructor(view: View) : super(view)
    /**
     * Inflates with attachToRoot false, because RecyclerView attaches the item view itself.
     */
    constructor(inflater: LayoutInflater, parent: ViewGroup) : this(inflater.inflate(2131493102, parent, false))
}
