/*
 * Binds a row that shows one user's comment in shrunken form, together with a link to more
 * comments and an edit action. All views are looked up once at construction. bind fills in the
 * avatar, name, time and text, hides the unused parts of the layout, and routes the two taps to
 * lambdas supplied by the caller.
 */
package jp.co.weltalin.android.news.app.adapter.detail

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.context.ContextUtils
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.app.view.NewsImageView
import jp.co.weltalin.android.news.app.view.NewsTextView
import jp.co.weltalin.android.news.v2.domain.comment.CommentModule

class CommentItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    companion object {
        fun getLayoutId(): Int {
            return R.layout.adapter_item_detail_comment_reply
        }
    }

    private val containerView: View = view.findViewById(R.id.comment_reply_container)
    private val profileImage: NewsImageView = view.findViewById(R.id.comment_reply_profile_image)
    private val nameText: TextView = view.findViewById(R.id.comment_reply_user_name)
    private val timeText: TextView = view.findViewById(R.id.comment_time_stamp)
    private val highlightView: View = view.findViewById(R.id.view_group_top)
    private val dividerView: View = view.findViewById(R.id.view_group_divider)
    private val shrunkText: TextView = view.findViewById(R.id.comment_reply)
    private val actionRow: View = view.findViewById(R.id.action_row)
    private val infoRow: View = view.findViewById(R.id.info_row)
    private val footerView: View = view.findViewById(R.id.comment_new_reply_footer)
    private val countView: NewsTextView = view.findViewById(R.id.comment_more_comments)
    private val replyEditView: NewsTextView = view.findViewById(R.id.comment_edit_comment)

    fun bind(
        data: CommentModule.CommentLinkModule.LinkWithComment,
        moreClickCallback: () -> Unit,
        editClickCallback: () -> Unit
    ) {
        // The row body stays inert, so only the count link and the edit view respond to taps.
        containerView.isClickable = false
        profileImage.loadUrlCropped(data.userComment.profileImageUrl)
        nameText.text = data.userComment.name
        timeText.text = data.userComment.postedTime

        // Holders are recycled, so every bind sets visibility explicitly rather than relying on
        // the layout's defaults.
        highlightView.visibility = View.GONE
        dividerView.visibility = View.GONE

        shrunkText.text = data.userComment.shrunkText
        actionRow.visibility = View.GONE
        infoRow.visibility = View.GONE
        footerView.visibility = View.GONE

        // The formatted label is used even when the count is 0, which shows "0".
        // CommentMoreViewHolder instead falls back to a plain label at zero.
        countView.text =
            String.format(
                ContextUtils.getStringById(R.string.scroll_comment_link_format),
                data.link.count.toString()
            )
        // Each bind replaces the listeners, so a recycled holder never fires the previous row's
        // callbacks.
        countView.setOnClickListener {
            moreClickCallback()
        }

        replyEditView.setOnClickListener {
            editClickCallback()
        }
    }
}
