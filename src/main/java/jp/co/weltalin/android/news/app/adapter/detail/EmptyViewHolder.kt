/*
 * Holds a separator row with no bound data; the companion offers a standard and a small separator
 * layout for the adapter to inflate.
 */
package jp.co.weltalin.android.news.app.adapter.detail

import jp.co.weltalin.android.news.R
import android.view.View

import androidx.recyclerview.widget.RecyclerView

class EmptyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    companion object {
        fun getLayoutId(): Int {
            return R.layout.module_separator
        }

        fun getAltLayoutId(): Int {
            return R.layout.module_separator_small
        }
    }
}
