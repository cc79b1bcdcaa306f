/*
 * Row holder for the placeholder layout. The secondary constructor inflates it without attaching
 * it to the parent, because RecyclerView adds rows itself.
 */
package jp.co.weltalin.android.news.app.adapter.detail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.news.R

class PlaceholderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    constructor(inflater: LayoutInflater, parent: ViewGroup) : this(
        inflater.inflate(R.layout.placeholder_item, parent, false)
    )
}
