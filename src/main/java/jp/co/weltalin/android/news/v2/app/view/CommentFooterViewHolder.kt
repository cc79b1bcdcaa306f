/*
 * Binds a comment footer row. The item's comment goes to the footer view by its subtype, and the
 * error message is shown when the comment is null or of any other type.
 */
package jp.co.weltalin.android.news.v2.app.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.databinding.CommentFooterBinding
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.app.view.NewsTextView
import jp.co.weltalin.android.news.v2.domain.comment.CommentModule

class CommentFooterViewHolder(binding: CommentFooterBinding) :
    RecyclerView.ViewHolder(binding.root) {
    private val footerView: CommentFooterView = binding.commentFooter
    fun bind(item: DetailCommentFooterSpaceItem) {
        val module = item.comment
        if (module is CommentModule.AuthorComment) {
            footerView.setAuthorComment(item.comment as CommentModule.AuthorComment)
        } else if (module is CommentModule.UserComment) {
            footerView.setUserComment(item.comment as CommentModule.UserComment)
        } else {
            // This branch is also reached for a null comment, since both is-checks fail on null.
            val errorView = footerView.findViewById<NewsTextView>(R.id.error_message)
            errorView.visibility = View.VISIBLE
        }
    }
}
