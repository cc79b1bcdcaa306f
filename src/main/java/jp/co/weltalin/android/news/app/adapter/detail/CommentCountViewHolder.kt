/*
 * Binds the comment-count row of the detail list by putting CommentModule.Count's number into a
 * string resource. The companion exposes the layout ids the adapter inflates. getOtherLayoutId
 * returns the plain comment row layout, not the count layout.
 */
package jp.co.weltalin.android.news.app.adapter.detail

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.context.ContextUtils
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.v2.domain.comment.CommentModule

class CommentCountViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    companion object {
        fun getLayoutId(): Int {
            return R.layout.adapter_item_detail_comment_count
        }

        fun getOtherLayoutId(): Int {
            return R.layout.adapter_item_detail_comment
        }
    }

    private val countText: TextView = view.findViewById(R.id.comment_count)

    /**
     * The count is passed as a String, so the resource needs a string placeholder. For example, a
     * count of 12 substitutes "12".
     */
    fun bind(data: CommentModule.Count) {
        countText.text =
            String.format(
                ContextUtils.getStringById(R.string.scroll_comment_count),
                data.count.toString()
            )
    }
}
