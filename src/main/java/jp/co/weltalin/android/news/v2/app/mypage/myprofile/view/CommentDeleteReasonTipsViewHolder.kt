/*
 * Binds a tips row that has no item data and sends its two user actions to the onClick callback as
 * CommentDeleteReasonTips click data. bind must run before either action can fire. It attaches a
 * click listener to the hide cell and a callback span to the description text, and each of these
 * reports its own Event value.
 */
package jp.co.weltalin.android.news.v2.app.mypage.myprofile.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.context.ContextUtils
import app.databinding.ItemCommentDeleteReasonTipsBinding
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.v2.ext.setCallbackSpan

class CommentDeleteReasonTipsViewHolder(
    private val binding: ItemCommentDeleteReasonTipsBinding,
    val onClick: (MyProfileClickData) -> Unit
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * The clicked view is ignored. The only effect is a HIDE_TIPS event, so whoever supplies
     * onClick decides how the row goes away.
     */
    private fun onHideTipsClick(view: View) {
        onClick(
            MyProfileClickData.CommentDeleteReasonTips(
                event = MyProfileClickData.CommentDeleteReasonTips.Event.HIDE_TIPS
            )
        )
    }

    /**
     * bind reads no item state, so every rebind attaches the same listener and span again.
     */
    fun bind() {
        binding.cellCommentDeleteReasonTipsHide.setOnClickListener { onHideTipsClick(it) }

        val text = ContextUtils.getStringById(R.string.comment_mypage_delete_tips)
        // The linked part of the description opens the browser
        binding.cellCommentDeleteReasonTipsDescription.setCallbackSpan(text) {
            onClick(
                MyProfileClickData.CommentDeleteReasonTips(
                    event = MyProfileClickData.CommentDeleteReasonTips.Event.OPEN_BROWSER
                )
            )
        }
    }
}
