package jp.co.weltalin.android.news.app.adapter.detail

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.R.id as Id
import jp.co.weltalin.android.news.R.layout as Layout
import jp.co.weltalin.android.news.app.view.NewsTextView
import jp.co.weltalin.android.news.v2.domain.comment.CommentModule
import app.context.getStringById

/**
 * Row with the comment count, a hidden-comment control and an edit action. Each tap is forwarded
 * to the callback given in bind.
 */
class CommentActionsViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val hiddenContainer: ViewGroup = view.findViewById(Id.loading_container)
    private val expandedContainer: ViewGroup = view.findViewById(Id.expand_action_container)
    private val countText: NewsTextView = view.findViewById(Id.comment_count)
    private val editText: NewsTextView = view.findViewById(Id.edit_action)

    init {
        // Starts with the loading container shown and the expand container gone. bind never
        // changes this visibility.
        hiddenContainer.visibility = View.VISIBLE
        expandedContainer.visibility = View.GONE
    }

    fun bind(
        data: CommentModule.CommentLinkModule.LinkWithHiddenComment,
        hiddenClickCallback: () -> Unit,
        moreClickCallback: () -> Unit,
        editClickCallback: () -> Unit
    ) {
        // The link count is passed as a string, so the label's format placeholder must accept a
        // string.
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
        fun getLayoutRes() = Layout.comment_action_item2
    }
}
