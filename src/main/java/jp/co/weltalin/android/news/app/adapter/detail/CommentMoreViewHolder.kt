/*
 * Binds the row that links to the full comment list. The label includes the comment count when
 * there is one, and link and edit taps go to lambdas supplied by the adapter.
 */
package jp.co.weltalin.android.news.app.adapter.detail

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.context.ContextUtils
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.app.view.NewsTextView
import jp.co.weltalin.android.news.v2.domain.comment.CommentModule

class CommentMoreViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    companion object {
        fun getLayoutId(): Int {
            return R.layout.adapter_item_detail_comment_more
        }
    }

    private val moreView: NewsTextView = view.findViewById(R.id.comment_more_comments)
    private val editView: NewsTextView = view.findViewById(R.id.comment_edit_comment)

    fun bind(
        data: CommentModule.CommentLinkModule.Link,
        moreClickCallback: () -> Unit,
        editClickCallback: () -> Unit
    ) {
        // A positive count uses the formatted label, so 5 shows as "5" inside
        // scroll_comment_link_format. Zero or a negative count shows the plain scroll_comment_link
        // text.
        moreView.text = if (data.count > 0) {
            String.format(
                ContextUtils.getStringById(R.string.scroll_comment_link_format),
                data.count.toString()
            )
        } else {
            ContextUtils.getStringById(R.string.scroll_comment_link)
        }
        // Listeners are reassigned on every bind, so a recycled row always calls the callbacks of
        // its current data.
        moreView.setOnClickListener {
            moreClickCallback()
        }
        editView.setOnClickListener {
            editClickCallback()
        }
    }
}
