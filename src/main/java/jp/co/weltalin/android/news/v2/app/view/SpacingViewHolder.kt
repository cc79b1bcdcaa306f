/*
 * Holds a list row whose view is inflated from the spacing layout, with nothing to fill in
 * afterwards.
 */
package jp.co.weltalin.android.news.v2.app.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.news.R

/**
 * Empty spacing row for SpacingSpec. It is never bound.
 */
class SpacingViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * Inflates with attachToRoot false, because RecyclerView adds the row to the parent itself.
     */
    constructor(inflater: LayoutInflater, parent: ViewGroup) : this(
        inflater.inflate(R.layout.view_holder_spacing, parent, false)
    )
}
