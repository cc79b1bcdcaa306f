/*
 * Holds the fixed category header row, which is inflated from viewholder_ranking_category_header
 * and never bound to data.
 */
package jp.co.weltalin.android.news.v2.app.ranking.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.news.R

class RankingHeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    constructor(inflater: LayoutInflater, parent: ViewGroup) :
            this(inflater.inflate(R.layout.viewholder_ranking_category_header, parent, false))
}
