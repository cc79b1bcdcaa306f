/*
 * Holds one row inflated from the ranking layout; it keeps no state of its own.
 */
package jp.co.weltalin.android.news.v2.app.actionprogram

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.news.R

class ThisWeekRankingViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * attachToRoot is false because RecyclerView adds the row view itself.
     */
    constructor(inflater: LayoutInflater, parent: ViewGroup) : this(
        inflater.inflate(R.layout.list_action_program_ranking, parent, false)
    )
}
