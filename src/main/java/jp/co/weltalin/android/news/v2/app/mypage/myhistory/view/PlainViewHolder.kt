/*
 * Holds the empty-history row. It only inflates its layout, unattached to parent, and has no bind
 * method, so nothing changes per item after creation.
 */
package jp.co.weltalin.android.news.v2.app.mypage.myhistory.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import jp.co.weltalin.android.news.R

internal class PlainViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    constructor(inflater: LayoutInflater, parent: ViewGroup) : this(
        inflater.inflate(
            R.layout.recyclerview_viewholder_empty_history,
            parent,
            false
        )
    )

}
