/*
 * Wraps a row view and exposes the single layout resource it is meant to be inflated from.
 */
package jp.co.weltalin.android.news.v2.app.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.news.R

/**
 * 1種類のレイアウトだけを使う ViewHolder
 */
class SingleLayoutViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    companion object {
        val layoutId: Int get() = R.layout.footer_view_pager
    }
}
