/*
 * Holder for a row that binds no data and only supplies its layout resource.
 */
package jp.co.weltalin.android.news.v2.app.top.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.news.R

class TimelineSpinnerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    companion object {
        val layoutRes: Int
            get() = R.layout.item_timeline_spinner
    }
}
