/*
 * Holds a topic detail list row with no binding logic of its own; the companion only supplies the
 * row layout so callers can inflate the matching view.
 */
package jp.co.weltalin.android.news.v2.app.topicsdetail

import android.view.View
import androidx.annotation.LayoutRes
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.news.R

@StabilityInferred(parameters = 1)
class TopicsDetailItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    companion object {
        @LayoutRes
        fun getLayoutId() = R.layout.row_topics_detail_item
    }
}
