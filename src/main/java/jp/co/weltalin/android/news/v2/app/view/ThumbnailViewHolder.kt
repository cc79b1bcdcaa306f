/*
 * Wraps a row view and exposes, in its companion, the thumbnail layout resource to inflate.
 */
package jp.co.weltalin.android.news.v2.app.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.news.R

class ThumbnailViewHolder(view: View) : RecyclerView.ViewHolder(view)  {

    companion object {
        val layoutId: Int get() = R.layout.list_feed_thumbnail
    }
}
