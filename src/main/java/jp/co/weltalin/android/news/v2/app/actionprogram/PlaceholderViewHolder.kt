/*
 * Inflates placeholder_view_holder into a holder with no binding logic; the secondary constructor
 * attaches nothing to parent, leaving attachment to the RecyclerView.
 */
package jp.co.weltalin.android.news.v2.app.actionprogram

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.news.R

class PlaceholderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    constructor(inflater: LayoutInflater, parent: ViewGroup) : this(
        inflater.inflate(
            R.layout.placeholder_view_holder,
            parent,
            false
        )
    ) {}
}
