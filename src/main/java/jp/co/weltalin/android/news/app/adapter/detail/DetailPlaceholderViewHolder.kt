/*
 * A RecyclerView holder for placeholder rows that binds no data; its companion only supplies the
 * default and alternate layout resources to inflate.
 */
package jp.co.weltalin.android.news.app.adapter.detail

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import jp.co.weltalin.android.news.R

class DetailPlaceholderViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    companion object {
        fun getLayoutRes(): Int {
            return R.layout.item_detail_placeholder
        }

        fun getAltLayoutRes(): Int {
            return R.layout.item_detail_placeholder_alt
        }
    }
}
