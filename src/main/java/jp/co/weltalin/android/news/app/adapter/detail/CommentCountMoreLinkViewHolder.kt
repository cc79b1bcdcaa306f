/*
 * Binds a comment count row: the label shows the count formatted into a string resource, and the
 * separate action text forwards taps to the caller's callback. The companion names two layouts,
 * the bottom-up link row and the count row, and the view passed in must contain both ids looked up
 * here.
 */
package jp.co.weltalin.android.news.app.adapter.detail

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.v2.domain.comment.CommentModule
import app.context.getStringById

class CommentCountMoreLinkViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val labelText: TextView = view.findViewById(R.id.comment_text)
    private val actionView: TextView = view.findViewById(R.id.next_comment_detail_bottom_up_link_text)

    fun bind(
        data: CommentModule.CountWithMoreLink,
        onClick: () -> Unit
    ) {
        labelText.text = String.format(getStringById(R.string.comment_detail_count),
            data.count.toString()
        )
        actionView.setOnClickListener {
            onClick()
        }
    }

    companion object CommentCountLayoutIds {
        fun getItemLayoutRes() = R.layout.bottom_up_item2
        fun getCountLayoutRes() = R.layout.comment_count_item2
    }
}
