/*
 * Holds the loading row of the detail comment list. It has no bind step, so the adapter only
 * inflates the layout that getLayoutId returns.
 */
package jp.co.weltalin.android.news.app.adapter.detail

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.news.R

class CommentLoadingViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    companion object {
        fun getLayoutId(): Int {
            return R.layout.adapter_item_detail_load
        }
    }
}
