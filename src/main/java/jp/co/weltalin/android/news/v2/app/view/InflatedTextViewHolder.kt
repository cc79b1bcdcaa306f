/*
 * Holds a row inflated from R.layout.list_feed_header_outer. It can be built from an existing
 * view, or by inflating that layout against a parent.
 */
package jp.co.weltalin.android.news.v2.app.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.news.R

/**
 * LayoutInflater から直接生成することもできる ViewHolder
 */
class InflatedTextViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    companion object {
        val layoutId: Int get() = R.layout.list_feed_header_outer
    }

    /**
     * attachToRoot is false because RecyclerView adds the item view to the parent itself.
     */
    constructor(inflater: LayoutInflater, parent: ViewGroup): this(
        inflater.inflate(
            layoutId,
            parent,
            false
        )
    ) {
    }
}
