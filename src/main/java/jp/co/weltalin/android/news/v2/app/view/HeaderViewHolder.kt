package jp.co.weltalin.android.news.v2.app.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.news.R

/**
 * Row for HeaderSpec. It is never bound; its content comes from the layout alone.
 */
class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    companion object {
        /**
         * The only layout this holder is used with.
         */
        @JvmStatic
        fun layoutResId(): Int = R.layout.view_holder_header
    }
}
