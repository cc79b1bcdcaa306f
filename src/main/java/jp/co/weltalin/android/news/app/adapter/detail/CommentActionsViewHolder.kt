/*
 * Binds a comment action row: the count label shows the link's count in a formatted string, and
 * three tappable areas forward to callbacks the caller supplies. The row starts with the loading
 * container shown and the expand container hidden, and bind() never changes that. Each bind
 * replaces all three click listeners, so a recycled holder only calls the callbacks from its
 * latest bind. The companion names the layout this holder expects.
 */
package jp.co.weltalin.android.news.app.adapter.detail

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.app.view.NewsTextView
import jp.co.weltalin.android.news.v2.domain.comment.CommentModule
import app.context.getStringById

class CommentActionsViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val hiddenContainer: ViewGroup = view.findViewById(R.id.loading_container)
    private val expandedContainer: ViewGroup = view.findViewById(R.id.expand_action_container)
    private val countText: NewsTextView = view.findViewById(R.id.comment_count)
    private val editText: NewsTextView = view.findViewById(R.id.edit_action)

    init {
        hiddenContainer.visibility = View.VISIBLE
        expandedContainer.visibility = View.GONE
    }

    fun bind(
        data: CommentModule.CommentLinkModule.LinkWithHiddenComment,
        hiddenClickCallback: () -> Unit,
        moreClickCallback: () -> Unit,
        editClickCallback: () -> Unit
    ) {
        // The count goes in as a string argument to the format from
        // R.string.comment_detail_expand_label, so a count of 12 is substituted as "12".
        countText.text = String.format(getStringById(R.string.comment_detail_expand_label),
            data.link.count.toString()
        )
        countText.setOnClickListener {
            moreClickCallback()
        }
        hiddenContainer.setOnClickListener {
            hiddenClickCallback()
        }
        editText.setOnClickListener {
            editClickCallback()
        }
    }

    companion object CommentActionsLayoutIds {
        fun getLayoutRes() = R.layout.comment_action_item2
    }
}
