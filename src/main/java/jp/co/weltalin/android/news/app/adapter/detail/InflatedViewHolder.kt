/*
 * Holds a recycler row view; the second constructor inflates the detail_space layout into the
 * parent without attaching it, leaving attachment to RecyclerView.
 */
package jp.co.weltalin.android.news.app.adapter.detail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

import jp.co.weltalin.android.news.R

class InflatedViewHolder : RecyclerView.ViewHolder {
    constructor(view: View) : super(view)
    constructor(inflater: LayoutInflater, parent: ViewGroup) : this(inflater.inflate(R.layout.detail_space, parent, false))
}
