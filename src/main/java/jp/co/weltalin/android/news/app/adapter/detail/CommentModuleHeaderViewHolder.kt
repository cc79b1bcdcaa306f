/*
 * Shows a comment "more" row that starts with its loading container visible and its expand
 * container hidden. bind() makes the whole row clickable and forwards taps to the callback. The
 * companion gives a normal and a loading layout, and both must contain the two container ids.
 */
package jp.co.weltalin.android.news.app.adapter.detail

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.news.R

class CommentModuleHeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val loadingContainer: ViewGroup = view.findViewById(R.id.loading_container)
    private val moreContainer: ViewGroup = view.findViewById(R.id.expand_action_container)

    init {
        loadingContainer.visibility = View.VISIBLE
        moreContainer.visibility = View.GONE
    }

    fun bind(clickCallback: () -> Unit) {
        itemView.setOnClickListener {
            clickCallback()
        }
    }

    companion object CommentMoreLayoutIds {
        fun getItemLayoutRes() = R.layout.comment_more_item
        fun getLoadingLayoutRes() = R.layout.comment_more_loading_item
    }
}
