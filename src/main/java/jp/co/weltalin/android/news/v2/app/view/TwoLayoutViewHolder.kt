/*
 * Wraps a view inflated from either of two layout resources exposed in its companion; the class
 * itself does not record which one was used.
 */
package jp.co.weltalin.android.news.v2.app.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.news.R

/**
 * 2種類のレイアウトのどちらかで使う ViewHolder
 */
class TwoLayoutViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    companion object {
        val firstLayoutId: Int get() = R.layout.list_feed_content
        val secondLayoutId: Int get() = R.layout.list_feed_ad
    }
}
