/*
 * Holds the list's footer row; the second constructor inflates recycler_view_item_footer with the
 * parent's layout params but does not attach it, since RecyclerView attaches rows itself.
 */
package jp.co.weltalin.android.news.v2.app.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import jp.co.weltalin.android.news.R

class FooterViewHolder : RecyclerView.ViewHolder {
    constructor(view: View) : super(view)
    constructor(inflater: LayoutInflater, parent: ViewGroup) : this(
        inflater.inflate(
            R.layout.recycler_view_item_footer,
            parent,
            false
        )
    )
}
