/*
 * Shows a profile's comments in a RecyclerView, with one row kind each for posts, replies and
 * bans. getItemViewType maps each item's subtype to a view type number, onCreateViewHolder
 * inflates the matching binding for that number, and onBindViewHolder casts the item back to that
 * subtype. The caller shares the openCommentIds list: rows whose id is in it bind as opened, and a
 * row's callback adds its id so it stays opened when rebound. submitItems replaces the list and
 * sends diff-based change events.
 */
package jp.co.weltalin.android.news.v2.app.mypage.myprofile.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.databinding.DividedItemBinding
import app.databinding.PostBinding
import databinding.ReplyCommentBinding
import jp.co.weltalin.android.news.v2.app.mypage.myprofile.MyProfileCommentItem
import jp.co.weltalin.android.news.v2.app.view.InflatedTextViewHolder
import jp.co.weltalin.android.news.v2.app.view.ObjectListDiffCallback

class MyProfileCommentAdapter(
    private val inflater: LayoutInflater,
    private val onClick: (MyProfileClickData) -> Unit,
    private val openCommentIds: MutableList<String>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var items = listOf<MyProfileCommentItem.CommentItem>()

    override fun getItemCount(): Int = items.size

    /**
     * These numbers must match the branches in onCreateViewHolder; for example, a Reply item gives
     * 1, which builds a MyProfileReplyCommentViewHolder.
     */
    override fun getItemViewType(position: Int): Int = when (items[position]) {
        is MyProfileCommentItem.CommentItem.Post -> 0
        is MyProfileCommentItem.CommentItem.Reply -> 1
        is MyProfileCommentItem.CommentItem.Ban -> 2
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        when (holder) {
            is MyProfilePostCommentViewHolder -> {
                val post = item as MyProfileCommentItem.CommentItem.Post
                holder
                    .bind(
                        post,
                        openCommentIds.contains(post.postCommentId),
                        item.isMine
                    ) { openCommentIds.add(it) }
            }
            is MyProfileReplyCommentViewHolder -> {
                val reply = item as MyProfileCommentItem.CommentItem.Reply
                holder
                    .bind(
                        reply,
                        openCommentIds.contains(reply.replyCommentId),
                        item.isMine
                    ) { openCommentIds.add(it) }
            }
            is MyProfileBanViewHolder -> {
                holder
                    .bind(item as MyProfileCommentItem.CommentItem.Ban)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> MyProfilePostCommentViewHolder(PostBinding.inflate(inflater, parent, false), onClick)
            1 -> MyProfileReplyCommentViewHolder(ReplyCommentBinding.inflate(inflater, parent, false), onClick)
            2 -> MyProfileBanViewHolder(DividedItemBinding.inflate(inflater, parent, false), onClick)
            else -> {
                // Fallback for any view type number not listed above.
                InflatedTextViewHolder(inflater, parent)
            }
        }
    }

    fun submitItems(updateItems: List<MyProfileCommentItem.CommentItem>) {
        // The old list is diffed before items is reassigned, and the false argument turns off move
        // detection.
        val result = DiffUtil.calculateDiff(ObjectListDiffCallback(items, updateItems), false)
        items = updateItems
        // Events are dispatched only after the new list is stored, so rows rebound by these events
        // read the updated items.
        result.dispatchUpdatesTo(this)
    }
}
